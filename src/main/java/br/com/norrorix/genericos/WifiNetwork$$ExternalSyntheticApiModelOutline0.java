package br.com.norrorix.genericos;

/**
 * Declares no members and cannot be subclassed.
 */
public final class WifiNetwork$$ExternalSyntheticApiModelOutline0
{
}
