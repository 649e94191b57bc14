// Stand-in for the builtin factory of legacy component files.
package com.torrazo.legacy.emulation;

import com.torrazo.sopcfactories.NoCardFactory;

/** Finds no cards. */
public class LegacyFactory extends NoCardFactory {
}
