package view.shape;

/**
 * Basic interface to represent a shape.
 */
public interface Shape {
}
