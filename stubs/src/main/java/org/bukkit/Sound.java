// Stand-in for Bukkit's Sound (not the real one): the sounds that the plug-in's config.yml names.
package org.bukkit;

/**
 * Bukkit's Sound has many more constants.
 */
public enum Sound { BLOCK_NOTE_BLOCK_PLING, UI_TOAST_CHALLENGE_COMPLETE }
