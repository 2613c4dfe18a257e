/*
 * Gson model whose sessions list is null when the reply lacks the key.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The devices where the user is signed in, from api/users/get_user_sessions.
 */
public class UserSessions {
    @SerializedName("sessions")
    public List<DeviceSession> sessions;
}
