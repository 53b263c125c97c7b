// Stand-in for the view-binding runtime that the checked-in binding classes import: no reachable
// registry serves android.viewbinding, so this is the one member they use.
package android.viewbinding;

import android.view.View;

public interface ViewBinding {
  View getRoot();
}
