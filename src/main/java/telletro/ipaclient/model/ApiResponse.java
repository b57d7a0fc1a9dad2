package telletro.ipaclient.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer to accounts/login/ and accounts/two_factor_login/. user is null unless logged in.
 */
public class ApiResponse {

    @SerializedName("logged_in_user")
    public AdSlot user;
    public String status;
    public String message;
    @SerializedName("two_factor_required")
    public boolean twoFactorRequired;
    @SerializedName("two_factor_info")
    public TwoFactorInfo twoFactorInfo;

    public static class TwoFactorInfo {
        @SerializedName("two_factor_identifier")
        public String twoFactorIdentifier;
    }
}
