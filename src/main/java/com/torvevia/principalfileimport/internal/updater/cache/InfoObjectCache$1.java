package com.torvevia.principalfileimport.internal.updater.cache;

/**
 * Declares no members, so it carries no state or behaviour.
 */
class InfoObjectCache$1 {}
