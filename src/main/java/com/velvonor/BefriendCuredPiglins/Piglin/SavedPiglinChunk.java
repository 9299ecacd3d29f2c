/*
 * Identifies a chunk by its world UUID and chunk coordinates, with value-based equality and
 * hashing, so equal positions match as keys in hash-based collections.
 */
package com.velvonor.BefriendCuredPiglins.Piglin;

import java.util.Objects;
import java.util.UUID;

public class SavedPiglinChunk {

    private UUID worldUUID;
    private int chunkX, chunkZ;

    public SavedPiglinChunk(UUID world, int chunkX, int chunkZ) {
        this.worldUUID = world;
        this.chunkX = chunkX;
        this.chunkZ = chunkZ;
    }

    @Override
    public int hashCode() {
        // This hash uses the same three fields that equals compares, so equal chunks hash alike.
        return Objects.hash(chunkX, chunkZ, worldUUID);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Because of the getClass comparison, a subclass instance never equals a plain instance.
        if (getClass() != obj.getClass())
            return false;
        SavedPiglinChunk other = (SavedPiglinChunk) obj;
        if (chunkX != other.chunkX || chunkZ != other.chunkZ || !Objects.equals(worldUUID, other.worldUUID))
            return false;
        return true;
    }

}
