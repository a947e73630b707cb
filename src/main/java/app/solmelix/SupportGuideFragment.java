package app.solmelix;

/**
 * The support guide page from the settings tab.
 */
public class SupportGuideFragment extends WebFragment {
}
