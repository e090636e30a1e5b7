package app.core;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.appcompat.app.AppCompatActivity;

/**
 * The activities' base: an AppCompatActivity.
 */
public abstract class ActivityHost extends AppCompatActivity {

    /** registerForActivityResult with the handler first, as the app's callers write it. */
    public final <I, O> ActivityResultLauncher<I> registerForResult(
            ActivityResultCallback<O> handler, ActivityResultContract<I, O> contract) {
        return registerForActivityResult(contract, handler);
    }
}
