// Stand-in for q.rorbin BadgeView (not served by any registry): the badge calls the app makes.
package q.rorbin.badgeview;

import android.view.View;

public interface Badge {
    Badge setBadgeText(String text);

    Badge setBadgeBackgroundColor(int color);

    Badge setGravityOffset(int offsetX, int offsetY, boolean isDpValue);

    Badge bindTarget(View view);

    void hide(boolean animate);
}
