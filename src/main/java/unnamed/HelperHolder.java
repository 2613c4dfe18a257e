/*
 * Holds seven data objects and creates each lazily: every getter builds its object with the
 * no-argument constructor on first use and then returns the same instance, which lets the getters
 * carry @NonNull. The fields are public, so code that assigns them directly can replace an
 * instance or set it to null, and the next getter call then makes a new one. No locking is used,
 * so two threads calling a getter for the first time may each create an object.
 */
package unnamed;

import android.support.annotation.NonNull;

public class HelperHolder {
    public BaseData baseData;
    public ExtraData extraData;
    public StateData stateData;
    public ConfigData configData;
    public DetailData detailData;
    public Dimensions2 dimensions;
    public CoordinateData coordinateData;

    @NonNull
    public BaseData getBaseData() {
        if (baseData == null) {
            baseData = new BaseData();
        }
        return baseData;
    }

    @NonNull

    public ExtraData getExtraData() {
        if (extraData == null) {
            extraData = new ExtraData();
        }
        return extraData;
    }

    @NonNull

    public StateData getStateData() {
        if (stateData == null) {
            stateData = new StateData();
        }
        return stateData;
    }

    @NonNull
    public ConfigData getConfigData() {
        if (configData == null) {
            configData = new ConfigData();
        }
        return configData;
    }

    @NonNull
    public DetailData getDetailData() {
        if (detailData == null) {
            detailData = new DetailData();
        }
        return detailData;
    }

    @NonNull
    public Dimensions2 getDimensions() {
        if (dimensions == null) {
            dimensions = new Dimensions2();
        }
        return dimensions;
    }

    @NonNull
    public CoordinateData getCoordinateData() {
        if (coordinateData == null) {
            coordinateData = new CoordinateData();
        }
        return coordinateData;
    }
}
