/*
 * Kind 0 refreshes a track row's playing indicator, and kind 1 triggers a refresh on the
 * controller behind a refresh task. Every other kind requests the Firebase messaging token.
 */
package app.home;

import app.refresh.RefreshController;
import com.google.firebase.messaging.FirebaseMessaging;

// Runs one of several deferred actions, selected by kind.
public final class TaskRunnable implements Runnable {
   public final int kind;
   /**
    * Must match kind: a TrackViewHolder for 0, a RefreshController.RefreshTask for 1 and
    * FirebaseMessaging otherwise, or the cast in run throws.
    */
   public final Object target;

   public TaskRunnable(Object targetRef, int kind) {
      this.kind = kind;
      this.target = targetRef;
   }

   @Override
   public final void run() {
      switch(this.kind) {
         case 0:
            ((TrackViewHolder)this.target).updatePlayingState();
            return;
         case 1: {
            RefreshController controller = ((RefreshController.RefreshTask)this.target).outer;
            // Refreshes only while the controller has a listener.
            if (controller.listener != null) {
               controller.refresh();
            }

            return;
         }
         default: {
            FirebaseMessaging messaging = (FirebaseMessaging)this.target;
            // Fetches (and so syncs) the token only while auto-init is enabled.
            if (messaging.isAutoInitEnabled()) {
               messaging.getToken();
            }

            return;
         }
      }
   }
}
