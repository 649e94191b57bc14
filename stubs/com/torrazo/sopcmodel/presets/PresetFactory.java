// Stand-in for the builtin factory of preset files.
package com.torrazo.sopcmodel.presets;

import com.torrazo.sopcfactories.NoCardFactory;

/** Finds no cards. */
public class PresetFactory extends NoCardFactory {
}
