/*
 * Holds only the status enum; broadcasts carry its values as name() strings.
 */
package com.mivorio.dev466877.app1042668;

/** The audio service's states, as its broadcasts name them. */
public final class AudioService
{
    public enum ServiceStatus
    {
        Playing, Paused, Stopped
    }
}
