package omidwalker;

/** Resets the OM SDK stand-in's tree walker once no session is active (see omidsession.OmidSession). */
public final class OmidTreeWalkerCleanup implements Runnable {
    private final OmidTreeWalker treeWalker;

    public OmidTreeWalkerCleanup(OmidTreeWalker treeWalker) {
        this.treeWalker = treeWalker;
    }

    @Override
    public void run() {
        treeWalker.walks = 0;
    }
}
