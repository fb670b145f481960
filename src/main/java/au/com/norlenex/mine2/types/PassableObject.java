/*
 * Base class for objects that occupy a tile without blocking it. It holds a type code, float
 * health, fire state and the owning tile, and supplies defaults that subclasses override, such as
 * sprites, offsets and flags. Both draw methods pair getSprite with the offset hooks and mirror
 * the sprite by negating xScale. heatUp and blast wear health down, and heatUp sets objects on
 * fire once health drops below 90.
 */
package au.com.norlenex.mine2.types;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.framework.GLSprite;

import java.io.Serializable;

import javax.microedition.khronos.opengles.GL10;

public abstract class PassableObject implements Serializable {

	private static final long serialVersionUID = 1L;

	public final static int TYPE_DECORATION = 0, TYPE_LADDER = 1,
			TYPE_DYNAMITE = 2, TYPE_LIFT = 3, TYPE_LIFT_SHAFT = 4,
			TYPE_SUPPORT = 6, TYPE_GHOST = 7, TYPE_GAS = 8, TYPE_PUMP = 9,
			TYPE_TELEPORTER = 10, TYPE_ALTERNATE_MINER = 11, TYPE_SIGN = 12,
			TYPE_TRIGGER = 13, TYPE_USER_SIGN = 14, TYPE_SWITCH = 15,
			TYPE_OPENDOOR = 16, TYPE_WALKWAY = 17, TYPE_LAVA = 18,
			TYPE_PEDESTAL = 19, TYPE_INVISIDIRT = 20, TYPE_PLACEHOLDER = 21,
			TYPE_INSECT = 22, TYPE_TRAP = 24, TYPE_SPRUNG_TRAP = 25,
			TYPE_JUGGERNAUT = 26, TYPE_PIPE = 27, TYPE_OIL = 28,
			TYPE_MOVEABLE_DECORATION = 29, TYPE_WHEEL = 30, TYPE_BEEHIVE = 31,
			TYPE_WATERSOURCE = 32, TYPE_HANGING_MAN = 33, TYPE_GUIDE = 34,
			TYPE_PICKY_DEMANDER = 35, TYPE_PUPA = 36, TYPE_TELEVISION = 37,
			TYPE_LIGHT = 38, TYPE_BG_TILE = 39, TYPE_COMPULSIVE_GAMBLER = 40,
			TYPE_SEEDLING = 41, TYPE_FROG = 42, TYPE_CAMP = 43,
			TYPE_STAR_MAN = 44, TYPE_BOULDER = 45, TYPE_TRANSPORTER = 46,
			TYPE_DANGER_TILE = 47, TYPE_CRANE = 48, TYPE_CONTROLS = 49,
			TYPE_CRANE_RAIL = 50, TYPE_PILE_OF_COAL = 51, TYPE_MOLE = 52,
			TYPE_OREDUST = 53, TYPE_RAT = 54, TYPE_RATTRAP = 55,
			TYPE_CHEST = 56, TYPE_INVISIMARKER = 57, TYPE_PICKY_SCIENTIST = 58,
			TYPE_GENERATOR = 59, TYPE_MINI_TURBINE = 60, TYPE_FAN = 61,
			TYPE_HOPPER = 62, TYPE_PICKY_SCIENTIST2 = 63, TYPE_TRASH = 64;
	/**
	 * Sprite is transient, so it is not saved with the object.
	 */
	protected transient GLSprite sprite;

	protected int type = TYPE_DECORATION;
	protected float health = 100;
	protected transient boolean isDead = false;

	/**
	 * Fire state is serialized, so a burning object is still burning after loading.
	 */
	protected boolean isOnFire = false, fireIsPerpetual = false;

	/**
	 * Parent is transient and is null after deserialization until setParent runs. extinguish,
	 * heatUp and subclass updates dereference it.
	 */
	protected transient Tile parent;
	protected boolean rightFacing;

	public PassableObject(Tile parent, boolean rightFacing) {
		this.parent = parent;
		this.rightFacing = rightFacing;
	}

	public boolean isFlipped() {
		return !rightFacing;
	}

	public PassableObject(Tile parent) {
		this(parent, true);
	}

	public abstract void update(double elapsedGameTime, MineCore M);

	public float getYOffset(boolean foreground) {
		return 0f;
	}

	public boolean isDead() {
		return isDead;
	}

	public boolean isFlammable() {
		return false;
	}

	public boolean isBackground() {
		return true;
	}

	public boolean isForeground() {
		return false;
	}

	public void setDead(boolean isDead) {
		this.isDead = isDead;
	}

	public int getType() {
		return type;
	}

	public void setParent(Tile T) {
		parent = T;
	}

	public abstract GLSprite getSprite(boolean foreground);

	public void setFireIsPerpetual(boolean isPerpetual) {
		fireIsPerpetual = isPerpetual;
	}

	/**
	 * Nothing happens unless the object is burning. A perpetual fire also clears its flag and
	 * calls keyFireExtinguished, so that notice is sent only once.
	 */
	public void extinguish(MineCore M) {
		if (isOnFire) {
			M.getParticleHandler().addSmoke(parent.getX(), parent.getY());
			M.playSound(18, true);

			isOnFire = false;

			if (fireIsPerpetual) {
				fireIsPerpetual = false;
				M.keyFireExtinguished();
			}
		}
	}

	public void heatUp(float amount, MineCore M) {
		// Only flammable objects on a tile with water level below 10 lose health here. Example:
		// from 100, two calls of 6 leave 88, which is below 90, so the object catches fire. The
		// sound plays only when fire starts and M is non-null, so passing a null M is tolerated.
		if (isFlammable() && parent.getWaterLevel() < 10) {
			health -= amount;
			if (health < 90) {
				if (!isOnFire && M != null)
					M.playSound(5, true);
				isOnFire = true;
			}
		}
	}

	public void blast(float magnitude) {
		health -= magnitude;
	}

	public float getHealth() {
		return health;
	}

	public String toSaveString() {
		// Decorations save their own subtype plus 100 in place of the type code, and this relies
		// on every TYPE_DECORATION object being a Decoration. Examples: a right-facing decoration
		// of subtype 3 saves as "103;1", and a left-facing ladder as "1;0".
		return (type == TYPE_DECORATION ? (((Decoration) this).getSubType() + 100)
				: type)
				+ ";" + (rightFacing ? 1 : 0);
	}

	/**
	 * Render the background sprite of this passable object, mirrored
	 * horizontally when the object is flipped.
	 * 
	 * @param gl
	 *            The <code>GL10</code> instance.
	 * @param M
	 *            A reference to the <code>MineCore</code> object.
	 * @param drawingXOffset
	 *            X Offset for the object.
	 * @param drawingYOffset
	 *            Y Offset for the object.
	 * @param rotDeg
	 *            Degree rotation for the object.
	 * @param xScale
	 *            X dimension scaling for the object.
	 * @param yScale
	 *            Y dimension scaling for the object.
	 */
	public void drawBackground(GL10 gl, MineCore M,
			float drawingXOffset, int xAlign, float drawingYOffset, int yAlign,
			float rotDeg, float xScale, float yScale) {
		// Flipping negates xScale instead of changing the offsets, so the sprite mirrors around
		// its draw position.
		if (isBackground())
			if (isFlipped())
				M.drawSprite(gl, getSprite(false), drawingXOffset
						+ getXOffset(false), xAlign, drawingYOffset
						+ getYOffset(false), yAlign, rotDeg, -xScale, yScale);
			else
				M.drawSprite(
						gl,
						getSprite(false),
						drawingXOffset + getXOffset(false),
						xAlign,
						drawingYOffset + getYOffset(false),
						yAlign, rotDeg, xScale, yScale);
	}

	public float getXOffset(boolean foreground) {
		return 0f;
	}

	public void drawForeground(GL10 gl, MineCore M, float drawingXOffset,
			int xAlign, float drawingYOffset, int yAlign, float xScale, float yScale) {
		// Foreground drawing never rotates and runs only when isForeground is true, which it is
		// not by default.
		if (isForeground())
			M.drawSprite(gl, getSprite(true), drawingXOffset
					+ getXOffset(true), xAlign, drawingYOffset
					+ getYOffset(true), yAlign, 0f, isFlipped() ? -xScale : xScale,
					yScale);
	}

	public boolean isPickable() {
		return false;
	}

	public int getPickableType() {
		return 0;
	}

	public boolean isDestroyable() {
		return true;
	}

	public int getIcon(MineCore M) {
		return -1;
	}
}
