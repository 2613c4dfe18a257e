package unnamed;

public interface NotificationListener {
    void showPushNotification(String messageBody);
}
