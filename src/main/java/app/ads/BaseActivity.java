package app.ads;

import androidx.activity.OnBackPressedDispatcher;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's screens. backDispatcher goes back past a screen's own onBackPressed (its
 * confirmation dialogs): with no callback registered it finishes the screen.
 */
public class BaseActivity extends AppCompatActivity {
    public final OnBackPressedDispatcher backDispatcher = getOnBackPressedDispatcher();
}
