// Stand-in for the builtin factory of embedded software driver Tcl files.
package com.torrazo.embeddedsw.bsp.elements.tcl;

import com.torrazo.sopcfactories.NoCardFactory;

/** Finds no cards. */
public class EmbeddedSwTclDriverFactory extends NoCardFactory {
}
