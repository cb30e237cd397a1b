/*
 * Holds a mutable 2D float point; the static helpers return new vectors, while set and
 * rotateAround change this one in place.
 */
package com.garsania.drawflowery;

public class Vec2 {
	public float x, y;
	
	public Vec2(float x, float y) {
		this.x = x;
		this.y = y;
	}
	
	public static float distance(Vec2 a, Vec2 b) {
		return (float) Math.sqrt((a.x - b.x) * (a.x - b.x) + (a.y - b.y) * (a.y - b.y));
	}
	public static Vec2 zero() {
		return new Vec2(0, 0);
	}
	public static Vec2 scale(Vec2 a, float f) {
		return new Vec2(a.x * f, a.y * f);
	}
	public static Vec2 subtract(Vec2 a, Vec2 b) {
		return new Vec2(a.x - b.x, a.y - b.y);
	}
	
	public void set(float x, float y) {
		this.x = x;
		this.y = y;
	}
	public void set(Vec2 coordinates) {
		this.x = coordinates.x;
		this.y = coordinates.y;
	}
	
	public void rotateAround(Vec2 center, float radianAngle) {
		float distance = Vec2.distance(this, center);
		// Rotates by polar form: keep the distance to the center, add the angle to atan2's, then
		// convert back; (1,0) about the origin by π/2 ends near (0,1).
		float angle = (float) Math.atan2(this.y - center.y, this.x - center.x) + radianAngle;
		if (angle < 0) {
			angle += Math.PI * 2;
		}
		this.set((float) Math.cos(angle) * distance + center.x, (float) Math.sin(angle) * distance + center.y);
	}
}
