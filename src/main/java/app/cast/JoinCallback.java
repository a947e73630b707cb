/*
 * Reports a finished join task to the owning joiner's client under the name joinApplication.
 */
package app.cast;

public final class JoinCallback implements tasks.CompleteListener
{
    public final Joiner owner;

    public JoinCallback(final Joiner owner) {
        this.owner = owner;
    }

    @Override
    public final void onComplete(final tasks.Result2 result2) {

        CastUtils.reportResult(this.owner.client,"joinApplication",result2);

    }
}
