// Stands in for PatPat's pat state on an entity: how far the pat animation has run.
package net.lopymine.patpat.entity;

public record PatEntity(int tick) {
}
