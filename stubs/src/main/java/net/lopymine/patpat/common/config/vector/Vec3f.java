// Stands in for PatPat's float vector.
package net.lopymine.patpat.common.config.vector;

public record Vec3f(float x, float y, float z) {
}
