// Stand-in for the builtin factory of qvar variation files.
package com.torrazo.sopcfactories;

/** Finds no cards. */
public class QvarFactory extends NoCardFactory {
}
