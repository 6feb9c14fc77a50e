package app.matka.one;

public class Constants {
    // sent by the messaging service when a notification is stored
    public static final String NOTIF_BROADCAST_ACTION = "app.matka.one.NEW_NOTIFICATION";
}
