// Stand-in for the builtin factory of megafunction variation files.
package com.torrazo.sopcmodel.components.tclmodule;

import com.torrazo.sopcfactories.NoCardFactory;

/** Finds no cards. */
public class MegaVariationFactory extends NoCardFactory {
}
