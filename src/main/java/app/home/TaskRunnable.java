package app.home;

import app.refresh.RefreshController;
import com.google.firebase.messaging.FirebaseMessaging;

// Runs one of several deferred actions, selected by kind.
public final class TaskRunnable implements Runnable {
   public final int kind;
   public final Object target;

   /**
    * kind 0 expects a TrackViewHolder, kind 1 a RefreshController.RefreshTask, and any other value
    * a FirebaseMessaging. A wrong target throws ClassCastException in run.
    */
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
            // Refresh runs only while the controller has a listener.
            if (controller.listener != null) {
               controller.refresh();
            }

            return;
         }
         default: {
            FirebaseMessaging messaging = (FirebaseMessaging)this.target;
            com.google.firebase.messaging.a_2 staticRef = FirebaseMessaging.n;
            FirebaseMessaging.a_2 initState = messaging.g;
            boolean enabled;
            // c is read under initState's lock. When c is null, the other value is used instead.
            synchronized (initState) {
               initState.a();
               Boolean flag = initState.c;
               enabled = flag != null ? flag.booleanValue() : initState.this$0.a.g();
            }

            if (enabled) {
               messaging.d();
            }

            return;
         }
      }
   }
}
