package app.solmelix;

/**
 * The blocking progress dialog MainActivity keeps while logging out; it dismisses it when the
 * logout feed answers.
 */
public class ContentFragment extends LoadingDialogFragment {
}
