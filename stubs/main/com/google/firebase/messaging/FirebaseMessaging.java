/*
 * Stand-in for Firebase Cloud Messaging, whose push service and Google Play services can't be had
 * here. Topic calls check the name as the service does (1 to 900 of letters, digits and -_.~%) and
 * complete at once: a refused name fails the task, any other succeeds.
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.regex.Pattern;

public class FirebaseMessaging {
    private static final Pattern TOPIC = Pattern.compile("[a-zA-Z0-9-_.~%]{1,900}");
    private static final FirebaseMessaging instance = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public Task<Void> subscribeToTopic(String topic) {
        return topicTask(topic);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        return topicTask(topic);
    }

    private Task<Void> topicTask(String topic) {
        if (topic != null && TOPIC.matcher(topic).matches()) return Tasks.forResult(null);
        return Tasks.forException(new IllegalArgumentException("Invalid topic name: " + topic));
    }
}
