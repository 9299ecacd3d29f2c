package com.velvonor.BefriendCuredPiglins.Managers;

/**
 * Declares no fields or methods, so instances only have Object's behavior.
 */
public class PiglinManager {
}
