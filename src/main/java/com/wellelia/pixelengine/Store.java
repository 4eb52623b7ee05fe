/*
 * Distribution platforms; openStorePage builds intents only for android, amazon, nook and slideme.
 */
package com.wellelia.pixelengine;

public enum Store {
	android,
	amazon,
	nook,
	getjar,
	tstore,
	slideme,
	androidpit,
	meep,
	others
}
