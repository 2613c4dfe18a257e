/*
 * Pairs each ad failure kind with the mediation result code it reports; the field and its getter
 * return the same value.
 */
package unnamed;

public enum AdErrorType {
	ADAPTER_NOT_FOUND(MediationProto.ResultCode.ADAPTER_NOT_FOUND),
	NO_FILL(MediationProto.ResultCode.NO_FILL),
	ERROR(MediationProto.ResultCode.ERROR),
	TIMEOUT(MediationProto.ResultCode.TIMEOUT);

	public final MediationProto.ResultCode error;

	AdErrorType(MediationProto.ResultCode error) {
		this.error = error;
	}

	public final MediationProto.ResultCode getError() {
		return error;
	}
}
