/*
 * Fills one on-demand episode row with its listening state. It reads the saved position for the
 * item from ListeningManager and works out a whole-number played percentage. It then posts the
 * view updates as one step: the progress bar value, a label made of the publication date and a
 * duration phrase, and the bar's visibility. The phrase gives the full length when nothing has
 * been played and the time remaining otherwise, built from localized hour and minute words.
 */
package app.listen.support;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bratebex.listen.controller.ListenMainApplication;
import com.bratebex.listen.model.AudibleOnDemandItem;
import com.bratebex.listen.model.ListeningManager;

public final class ProgressBinder {
    public static void bindProgress(final TextView sourceTextView, final ProgressBar progressBar, final AudibleOnDemandItem item) {
        // The saved position is in milliseconds, keyed by the item id; the code treats 0 as "never
        // played".
        final int progress = ListeningManager.getInstance().getProgressMs(item.id);
        final int durationMs = item.getDurationMs();
        // played share in percent
        final int progressMs = (progress * 100) / durationMs;

        // View.post queues the work on the UI thread's message queue, so bindProgress may be
        // called off the main thread; the runnable only reads the final values captured above.
        progressBar.post(new Runnable() {
            @Override
            public final void run() {
                // The bar is written only when its value differs, which skips redundant updates
                // when a row is bound again with the same state.
                if (progressBar.getProgress() != progressMs) {
                    progressBar.setProgress(progressMs);
                }

                StringBuilder sb = new StringBuilder();
                sb.append(item.getPubDate());
                 sb.append(" • ");

                int durInSecs;

                // With no saved position the label shows the item's full length from getDuration,
                // which this branch treats as seconds.
                if (progress == 0) { // 0 mins played
                    durInSecs = item.getDuration();

                    // Anything shorter than a minute is shown as "1 minute" so a short clip never
                    // reads as zero; longer lengths truncate to whole minutes, e.g. 150 s shows 2
                    // minutes.
                    if (durInSecs < 60) {
                        sb.append(String.format("1 %s", ListenMainApplication.getInstance().getLocalizedString("time_minute")));
                    } else {
                        // Example: 3900 s is 65 whole minutes, so h = 1 and m = 5, and the text
                        // takes the singular-hour, plural-minutes form.
                        int h = (durInSecs / 60) / 60;
                        int m = (durInSecs / 60) % 60;
                        // Reaching here means at least 60 s, so m == 0 implies h is 1 or more; the
                        // plural hours word therefore covers h of 2 and up.
                        if (m == 0) {
                            if (h == 1) {
                                sb.append(String.format("%d %s", h, ListenMainApplication.getInstance().getLocalizedString("time_hour")));
                            } else {
                                sb.append(String.format("%d %s", h, ListenMainApplication.getInstance().getLocalizedString("time_hours")));
                            }
                        } else {
                            if (h == 0) {
                                if (m == 1) {
                                    sb.append(String.format("1 %s", ListenMainApplication.getInstance().getLocalizedString("time_minute")));
                                } else {
                                    sb.append(String.format("%d %s", m, ListenMainApplication.getInstance().getLocalizedString("time_minutes")));
                                }
                            } else {
                                if (h == 1) {
                                    if (m == 1) {
                                        sb.append(String.format("1 %s 1 %s", ListenMainApplication.getInstance().getLocalizedString("time_hour"), ListenMainApplication.getInstance().getLocalizedString("time_minute")));
                                    } else {
                                        sb.append(String.format("%d %s %d %s", h, ListenMainApplication.getInstance().getLocalizedString("time_hour"), m, ListenMainApplication.getInstance().getLocalizedString("time_minutes")));
                                    }
                                } else {
                                    sb.append(String.format("%d %s %d %s", h, ListenMainApplication.getInstance().getLocalizedString("time_hours"), m, ListenMainApplication.getInstance().getLocalizedString("time_minutes")));
                                }
                            }
                        }
                    }

                } else { // number of mins left
                    // Remaining time is converted from milliseconds to seconds, e.g. (3600000 -
                    // 1500000) / 1000 = 2100 s, which gives h = 0 and m = 35, a "35 minutes"
                    // phrase plus the localized "left" word. A position past the end gives a
                    // negative value and falls into the under-a-minute case.
                    durInSecs = (durationMs - progress) / 1000;

                    // As in the unplayed branch, less than a minute remaining is rounded up to one
                    // minute.
                    if (durInSecs < 60) {
                        sb.append(String.format("1 %s %s", ListenMainApplication.getInstance().getLocalizedString("time_minute"), ListenMainApplication.getInstance().getLocalizedString("time_left")));
                    } else {
                        int h = (durInSecs / 60) / 60;
                        int m = (durInSecs / 60) % 60;
                        if (m == 0) {
                            if (h == 1) {
                                sb.append(String.format("%d %s %s", h, ListenMainApplication.getInstance().getLocalizedString("time_hour"), ListenMainApplication.getInstance().getLocalizedString("time_left")));
                            } else {
                                sb.append(String.format("%d %s %s", h, ListenMainApplication.getInstance().getLocalizedString("time_hours"), ListenMainApplication.getInstance().getLocalizedString("time_left")));
                            }
                        } else {
                            if (h == 0) {
                                if (m == 1) {
                                    sb.append(String.format("1 %s %s", ListenMainApplication.getInstance().getLocalizedString("time_minute"), ListenMainApplication.getInstance().getLocalizedString("time_left")));
                                } else {
                                    sb.append(String.format("%d %s %s", m, ListenMainApplication.getInstance().getLocalizedString("time_minutes"), ListenMainApplication.getInstance().getLocalizedString("time_left")));
                                }
                            } else {
                                if (h == 1) {
                                    if (m == 1) {
                                        sb.append(String.format("1 %s 1 %s %s", ListenMainApplication.getInstance().getLocalizedString("time_hour"), ListenMainApplication.getInstance().getLocalizedString("time_minute"), ListenMainApplication.getInstance().getLocalizedString("time_left")));
                                    } else {
                                        sb.append(String.format("%d %s %d %s %s", h, ListenMainApplication.getInstance().getLocalizedString("time_hour"), m, ListenMainApplication.getInstance().getLocalizedString("time_minutes"), ListenMainApplication.getInstance().getLocalizedString("time_left")));
                                    }
                                } else {
                                    sb.append(String.format("%d %s %d %s %s", h, ListenMainApplication.getInstance().getLocalizedString("time_hours"), m, ListenMainApplication.getInstance().getLocalizedString("time_minutes"), ListenMainApplication.getInstance().getLocalizedString("time_left")));
                                }
                            }
                        }
                    }
                }

                String labelText = sb.toString();
                // The text is replaced only when the new label differs from what the view already
                // shows.
                if (!labelText.equals(sourceTextView.getText().toString())) {
                    sourceTextView.setText(labelText);
                }
                // Visibility is set on every bind, so a recycled row gets its bar hidden for an
                // expired item and shown again for a live one.
                progressBar.setVisibility(item.isExpired() ? View.GONE : View.VISIBLE);

            }
        });

    }
}
