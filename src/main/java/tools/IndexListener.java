/*
 * Single-method callback that ItmActivityAardvarks implements to act on a selected position.
 */
package tools;

public interface IndexListener {
    void onIndexSelected(int position);
}
