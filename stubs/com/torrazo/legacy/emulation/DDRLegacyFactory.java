// Stand-in for the builtin factory of legacy DDR memory controller files.
package com.torrazo.legacy.emulation;

import com.torrazo.sopcfactories.NoCardFactory;

/** Finds no cards. */
public class DDRLegacyFactory extends NoCardFactory {
}
