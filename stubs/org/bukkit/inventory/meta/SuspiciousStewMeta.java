/* Stand-in for the server API: a suspicious stew's effects. */
package org.bukkit.inventory.meta;

public class SuspiciousStewMeta extends EffectMeta {

	private static final long serialVersionUID = 1L;
}
