package telletro.ipaclient.model;

/**
 * Answer to the friendships actions, e.g. {"status":"ok"}.
 */
public class ApiResponse2 {
    public String status;
    public String message;
}
