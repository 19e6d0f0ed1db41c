/*
 * Colors an activity's status bar area from a color resource id, resolved through
 * ContextCompat.getColor. On newer Android versions it paints the layout edge to edge; on older
 * ones it sets the window's status bar color.
 */
package app.jallalin;

import android.os.Build;
import android.view.ViewGroup;
import android.view.Window;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import androidx.appcompat.app.AppCompatActivity;

public abstract class StatusBarStyler {

public static void applyStatusBarColor(Window window, int color, AppCompatActivity activity, ViewGroup mainLayout) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            // The layout draws behind the status bar: its background gives the color, the top inset becomes padding.
            WindowCompat.setDecorFitsSystemWindows(activity.getWindow(), false);
        
            // Runs on each inset dispatch. The top padding is replaced with the current inset, not
            // added to, so repeated dispatches don't stack it.
            ViewCompat.setOnApplyWindowInsetsListener(mainLayout, (view, windowInsets) -> {
                Insets systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
                
                
                view.setBackgroundColor(ContextCompat.getColor(activity, color));

                 view.setPadding(
                        view.getPaddingLeft(), 
                        systemBars.top, 
                        view.getPaddingRight(), 
                        view.getPaddingBottom());

                // Insets are returned unconsumed so child views still receive them.
                return windowInsets;
            });
        } else {
            window.setStatusBarColor(ContextCompat.getColor(activity, color));
        }
    }
}
