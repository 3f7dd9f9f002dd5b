package net.tortevel.tandroid.calls;

/**
 * The call-request holder that search results keep a field for; nothing constructs it, and the request itself is
 * CallRequestFragment.
 */
public final class CallRequestView {
}
