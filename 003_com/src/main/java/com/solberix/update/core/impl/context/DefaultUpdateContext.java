package com.solberix.update.core.impl.context;

/**
 * The context of one update run; the default one carries no settings.
 */
public class DefaultUpdateContext {
}
