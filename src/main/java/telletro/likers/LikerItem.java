/*
 * Copies a user's name, full name, id and picture URL, and adds like and comment counts plus a
 * followed flag; equality goes by user id only.
 */
package telletro.likers;

import telletro.ipaclient.model.AdSlot;

public final class LikerItem extends AdSlot {
    int commentCount;
    boolean isFollowed;
    int likeCount;

    public LikerItem(AdSlot user) {
        username = user.getUsername();
        fullName = user.getFullName();
        userId = user.getUserId();
        picUrl = user.getProfilePicUrl();
    }

    @Override
    public final boolean equals(Object item) {
        if (this == item) {
            return true;
        }
        if (item == null) {
            return false;
        }
        return userId.equals(((AdSlot) item).getUserId());
    }
}
