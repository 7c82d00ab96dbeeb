// Stands in for the game's vertex consumer: takes drawn positions.
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {
    VertexConsumer addVertex(float x, float y, float z);
}
