/*
 * Turns a Game Manager request's outcome into a result on a TaskResultSource. A timeout fails with
 * status 2103. A null payload yields a GameResult that carries only the status code. A GameMessage
 * payload has its receiver version checked against the sender version "1.0.0" before its status
 * message is reported. A payload of any other type fails with status 13.
 */
package unnamed;

import com.google.android.gms.common.api.Status;

import java.util.Locale;

public final class GameManagerCallbackAdapter implements GameManagerCallback {
  public final GameChannel gameChannel;
  public final TaskResultSource taskResultSource;

  public GameManagerCallbackAdapter(TaskResultSource taskResultSource,
      GameChannel gameChannel) {
    this.taskResultSource = taskResultSource;
    this.gameChannel = gameChannel;
  }

  @Override
  public final void onTimeout(long requestId) {
    taskResultSource.setResult(
        TaskResultSource.createFailedResult(new Status(2103)));
  }

  @Override
  public final void onResult(long requestId, int statusCode, Object resultObject) {
    try {
      if (resultObject == null) {
        taskResultSource.setResult(
            new GameResult(
                new Status(statusCode, null, null),
                TaskResultSource.getGameChannel(taskResultSource)));
        return;
      }

      GameMessage result = (GameMessage) resultObject;

      // A receiver that reports an incompatible SDK version fails the request.
      ProtocolVersion receiverVersion = result.protocolVersion;
      // A null receiver version skips the check, so the message is accepted.
      if (receiverVersion != null &&
          !VersionUtils.isCompatible("1.0.0", receiverVersion.getVersion())) {
        // On a mismatch the channel's stored version is cleared first; the failure message then
        // names both the receiver and sender versions.
        GameChannel.resetVersion(taskResultSource.gameChannel, (ProtocolVersion) null);
        taskResultSource.setResult(
            TaskResultSource.createFailedResult(
                new Status(
                    2150,
                    String.format(Locale.ROOT,
                    "Incorrect Game Manager SDK version. Receiver: %s Sender: %s",
                    receiverVersion.getVersion(),
                    "1.0.0"))));
        return;
      }
      taskResultSource.setResult(
          new GameResult(
              new Status(statusCode, result.statusMessage, null),
              TaskResultSource.getGameChannel(taskResultSource)));
    } catch (ClassCastException exception) {
      // Reached when resultObject is not a GameMessage, so the request fails with status 13
      // instead of throwing.
      taskResultSource.setResult(
          TaskResultSource.createFailedResult(new Status(13)));
    }
  }
}
