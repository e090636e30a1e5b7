package app.core;

import androidx.activity.result.ActivityResultCallback;

import com.veltaria.app.PermissionsActivity;
import com.veltaria.app.service.ServiceLogEditActivity;

import java.util.Map;

/**
 * Result of a multiple-permission request (a map of permission name to granted). Kind 5 rebuilds the permission
 * rows; kind 6 loads the location once either location permission is granted.
 */
public final class ResultHandler implements ActivityResultCallback<Object> {
    public final int kind;
    public final Object target;

    public ResultHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onActivityResult(Object result) {
        switch (kind) {
            case 5:
                ((PermissionsActivity) target).refreshPermissions();
                return;
            case 6:
                ServiceLogEditActivity activity = (ServiceLogEditActivity) target;
                if (((Map<?, ?>) result).containsValue(Boolean.TRUE)) {
                    activity.loadLocation();
                } else {
                    activity.updateLocationLabel();
                }
                return;
            default:
                return;
        }
    }
}
