/*
 * Keeps the museum screen's state: which item ids the player has found and whether each is still
 * new, and which of the four five-item collection pages is shown. makeItemAvailable records finds
 * and recounts complete pages. The per-frame update then drives the donation sequence, sliding
 * page by page to each new item and playing a squash animation before marking it old; when no
 * donation is running it shows one shop-unlock conversation per newly completed page. draw reads
 * the same fields (page, selected slot, slide offset, squash scale), so update must run between
 * draws for slides and animations to advance. onTouchEvent and the prev/next methods change the
 * selection and page, and raise a flag that update reports back to the caller.
 */
package au.com.norlenex.mine2.framework;

import android.view.MotionEvent;

import au.com.norlenex.mine2.MineCore;
import au.com.norlenex.mine2.R;
import au.com.norlenex.mine2.tools.SpriteHandler;

import java.io.Serializable;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

/**
 * Serializable so that found items, completion counts and the pending unlock survive saving, while
 * frame and animation state is transient.
 */
public class MuseumStatus implements Serializable{
    
    private static final long serialVersionUID = 1L;
    
    /**
     * Values stored in mObtainedItems: NEW means found but not yet shown being placed, OLD means
     * placed.
     */
    public static final int STATUS_NEW = 1;
    public static final int STATUS_OLD = 2;
    
    /**
     * One row per collection page and one column per display slot. Slot j is drawn at column j%3
     * and row j/3, so five slots fill a row of three and a row of two; row and column also give
     * the donation order i*5+j.
     */
    private static final int[][] mItemTypeArray = {
        {202,203,204,209,208},
        {201,207,206,220,219},
        {205,210,211,216,215},
        {213,212,214,218,217}
    };
    
    /**
     * Maps item id to STATUS_NEW or STATUS_OLD; being present counts as found for descriptions,
     * set completion and itemHasBeenFound, whatever the status.
     */
    private HashMap<Integer, Integer> mObtainedItems = new HashMap<Integer, Integer>();
    /**
     * After deserialization, transient fields hold Java defaults (0, false, 0f), not these
     * initializers, so reset sets mCurrentItemPos, the next item and the squish sizes back to -1
     * or 1.
     */
    private transient int mCurrentCollectionPos = 0;
    
    /**
     * Number of fully found pages, recomputed by checkForCompleteSets;
     * mPreviousCompletedCollectionCount trails it by the completions whose unlock conversation has
     * not been shown yet.
     */
    private int mCompletedCollectionCount = 0;
    private int mPreviousCompletedCollectionCount = 0;
    
    /**
     * Limits update to one completion conversation per unlockPending call.
     */
    private transient boolean mHaveShownCompletedCollectionDialog = false;
    
    private static final String COLLECTION = "Collection ";
    
    /**
     * Zero when still; otherwise the slide position in pixels, growing toward 480 after
     * prevCollection or toward -480 after nextCollection.
     */
    private transient float backgroundXOffset = 0;
    public transient int mCurrentItemPos = -1;
    /**
     * Set by navigation and touch; update consumes it and reports true once.
     */
    private transient boolean mChangePos = false;
    /**
     * Reused for the page title each frame instead of building a new string.
     */
    private StringBuilder stringBuf = new StringBuilder();
    
    private transient boolean mHasDonated = false;
    private transient boolean mHasDonatedDuplicate = false;
    
    /**
     * Item id now being donated, or -1 when update should pick the next one; its page and slot are
     * cached alongside.
     */
    private transient int nextNewItem = -1;
    private transient int nextNewItemPage = -1;
    private transient int nextNewItemLocation = -1;
    /**
     * Scale factors applied only to the item being donated; mItemSquishTimer counts down from 1900
     * in dt units.
     */
    private transient float mItemSquishWidth = 1;
    private transient float mItemSquishHeight = 1;
    private transient float mItemSquishTimer = 0;
    
    /**
     * Shop item id unlocked by the last completion conversation, kept (and saved) until
     * getQuitUnlock hands it out once.
     */
    private int onQuitShowUnlock = -1;
    
    private transient MineCore mParent;
    
    /**
     * mParent is transient, so after deserialization it stays null until reset supplies it again.
     */
    public MuseumStatus(MineCore core){
        mParent = core;        
    }
    
    /**
     * Call on a deserialized instance before update, draw or navigation, all of which dereference
     * mParent.
     */
    public void reset(MineCore core){
        mParent = core;
        mCurrentItemPos = -1;
        nextNewItem = -1;
        nextNewItemPage = -1;
        nextNewItemLocation = -1;
        mItemSquishWidth = 1;
        mItemSquishHeight = 1;
    }
      
    /**
     * Set by setJumpToCollection and consumed the next time update picks an item, so that item's
     * page is shown at once instead of being slid to.
     */
    private boolean jumpToCollection = false;
    /**
     * Advances one frame and returns true when the caller should refresh for a changed page or
     * selection, or when a donation squash starts. While mHasDonated is set it runs the donation
     * sequence; otherwise it may show one completion conversation and return early, skipping the
     * slide step for that frame.
     */
    public boolean update(double dt){
        boolean changing = false;
        // The duplicate flag lasts only until the next frame.
        mHasDonatedDuplicate = false;
        if (mHasDonated){
            // pick the next one to deal with
            if (nextNewItem <= 0){
                nextNewItem = getNextNewItem();
                if (nextNewItem <= 0){
                    // no new items any more!
                    mHasDonated = false;              
                    return changing;
                }
                nextNewItemPage = getNextNewItemPage();
                nextNewItemLocation = getNextNewItemLocation();
                // The jump sets the page directly, cancelling any slide in progress and its
                // bouncing state, but only for a page from 0 to 3; a -1 page leaves the current
                // page as it is.
                if (jumpToCollection){
                    jumpToCollection = false;
                    if (nextNewItemPage>=0 && nextNewItemPage<=3){
                        mCurrentCollectionPos = nextNewItemPage;
                        if (backgroundXOffset != 0){
                            backgroundXOffset = 0;
                            mParent.getConversation().setBouncing(false);
                        }
                    }
                }
            }
            
            // nextCollection and prevCollection refuse to move while backgroundXOffset is nonzero,
            // so a distant page is reached one slide at a time: going from page 0 to page 2 takes
            // two slides, the second starting on the first frame after the first one ends.
            if (mCurrentCollectionPos != nextNewItemPage){
                // roll to next collection
                if (mCurrentCollectionPos < nextNewItemPage){
                    nextCollection();
                } else {
                    prevCollection();
                }
            } else {
                // The squash waits until any slide has finished.
                if (backgroundXOffset == 0){
                    // do the "place on masonry" zoom animation
                    if (mItemSquishTimer <= 0){
                        mItemSquishTimer = 1900;
                        mCurrentItemPos = nextNewItemLocation;
                        return true;
                    }
                    mItemSquishTimer -= dt;
                    // Three phases that meet without jumps: from 1900 to 1750 the width falls from
                    // 1.0 to 0.5 while the height rises from 1.0 to 1.5, from 1750 to 1500 both
                    // return to 1, and below 1500 the item holds normal size. At t=1800 the width
                    // is 0.5+50/300, about 0.67, and the height about 1.33.
                    if (mItemSquishTimer > 1750){
                        mItemSquishWidth = 0.5f + (mItemSquishTimer-1750)/300f;
                        mItemSquishHeight = 1.5f - (mItemSquishTimer-1750)/300f;
                    } else if (mItemSquishTimer <= 1500) {
                        mItemSquishWidth = 1;
                        mItemSquishHeight = 1;
                    } else {
                        mItemSquishWidth = 1f - (mItemSquishTimer-1500)/500f;
                        mItemSquishHeight = 1f + (mItemSquishTimer-1500)/500f;
                    }
                    // Clearing nextNewItem makes the next frame pick the following NEW item, or
                    // leave donation mode.
                    if (mItemSquishTimer <= 0){
                        mObtainedItems.put(nextNewItem, STATUS_OLD);
                        nextNewItem = -1;
                    }
                }
            }            
        } else {       
            // Each pass shows at most one conversation and advances the previous count by one, so
            // several completions are shown across successive unlockPending and update cycles.
            if (!mHaveShownCompletedCollectionDialog && mPreviousCompletedCollectionCount<mCompletedCollectionCount) {
                // The reward depends on how many pages had already been completed, not on which
                // page: the first completion unlocks 114, the second (count 1) falls to default
                // and unlocks 119, the third 115 and the fourth 113.
                switch (mPreviousCompletedCollectionCount) {
                case 0:
                    // saw
                    mParent.getConversation().startConversation(
                            mParent.getResources().getStringArray(R.array.conversation_museum_saw), false, false);
                    mParent.unlockItemInShop(114);
                    onQuitShowUnlock = 114;
                    break;
                case 2:
                    // clover
                    mParent.getConversation().startConversation(
                            mParent.getResources().getStringArray(R.array.conversation_museum_clover), false, false);
                    mParent.unlockItemInShop(115);
                    onQuitShowUnlock = 115;
                    break;
                case 3:
                    // metal detector
                    mParent.getConversation().startConversation(
                            mParent.getResources().getStringArray(R.array.conversation_museum_metaldetector), false,
                            false);
                    mParent.unlockItemInShop(113);
                    onQuitShowUnlock = 113;
                    break;
                default:
                    // teleporter
                    mParent.getConversation().startConversation(
                            mParent.getResources().getStringArray(R.array.conversation_museum_teleport), false,
                            false);
                    mParent.unlockItemInShop(119);
                    onQuitShowUnlock = 119;
                    break;
                }
                mPreviousCompletedCollectionCount++;
                mHaveShownCompletedCollectionDialog = true;
                // Returning here skips the slide and position checks for this frame; they run on
                // the next one.
                return changing;
            }            
        }
        
        // also need to check & update the background offset
        if (backgroundXOffset != 0){
            // Both directions grow in magnitude by dt/2 per frame, so a full 480-pixel slide takes
            // 960 units of dt; at the edge the offset snaps back to 0 and bouncing stops.
            if (backgroundXOffset > 0){
                backgroundXOffset += dt/2;
                if (backgroundXOffset >= 480){
                    backgroundXOffset = 0;
                    mParent.getConversation().setBouncing(false);
                }
            } else if (backgroundXOffset < 0){
                backgroundXOffset -= dt/2;
                if (backgroundXOffset <= -480){
                    backgroundXOffset = 0;
                    mParent.getConversation().setBouncing(false);
                }
            }            
        }
        
        if (mChangePos){
            mChangePos = false;    
            // During donation the flag is still cleared, so a page move made by update itself is
            // never reported after donation ends.
            if (!mHasDonated){
                changing = true;
            }
        }
        
        return changing;
    }

    /**
     * Gets the item in the list with status NEW that has the lowest index.
     * That is, collection 1 before collection 2
     */
    private int getNextNewItem() {
        // get lowest index by item, not by status
        int min = 200;
        // min starts above every table order (0 to 19), so the first NEW item seen always becomes
        // the candidate; a NEW key missing from the table gets order -1 and would be chosen ahead
        // of all others. Returns -1 when nothing is NEW.
        int minkey = -1; 
        for (Integer key: mObtainedItems.keySet()){
            // Keys come from keySet and every stored value is a status constant, so get is
            // non-null here.
            if (mObtainedItems.get(key) == STATUS_NEW){
                int pos = getItemOrder(key);
                if (pos < min){
                    min = pos;
                    minkey = key;
                }
            }
        }
        return minkey;
    }

    /**
     * Both read nextNewItem, so they must be called after it is assigned.
     */
    private int getNextNewItemPage() {
        return getPageForItem(nextNewItem);
    }
    
    private int getNextNewItemLocation(){
        return getLocationForItem(nextNewItem);
    }
    
    /**
     * Takes an item ID and returns the index of this item in the list.
     * @return -1 if not found, else index
     */
    private int getItemOrder(int item){
        // Order is row*5+column: 207 at row 1, column 1 gives 6, so every page-0 item comes before
        // any page-1 item.
        for (int i=0; i<mItemTypeArray.length; i++){
            for (int j=0; j<mItemTypeArray[i].length;j++){
                if (mItemTypeArray[i][j] == item){
                    return i*5+j;
                }
            }
        }
        return -1;
    }
    
    /**
     * Gets the page that an item is on
     */
    private int getPageForItem(int item){
        // Same search as getItemOrder, returning only the row; -1 for ids not in the table.
        for (int i=0; i<mItemTypeArray.length; i++){
            for (int j=0; j<mItemTypeArray[i].length;j++){
                if (mItemTypeArray[i][j] == item){
                    return i;
                }
            }
        }
        return -1;
    }
    
    /**
     * Gets the position on the page where the item is displayed
     */
    private int getLocationForItem(int item){
        // The column found here is the slot index used for selection, drawing and the squash.
        for (int i=0; i<mItemTypeArray.length; i++){
            for (int j=0; j<mItemTypeArray[i].length;j++){
                if (mItemTypeArray[i][j] == item){
                    return j;
                }
            }
        }
        return -1;
    }
    
    /**
     * Returns a string-array resource id. With no slot selected it is the page's own description,
     * with page 3 taking the default; otherwise it is the item's description if the item is found
     * in any status, or else the not-found text.
     */
    public int getDescriptionOfCurrentObject(){
        if (mCurrentItemPos == -1){
            switch (mCurrentCollectionPos) {
            case 0:
                return R.array.museum_description_collection_bones;
            case 1:
                return R.array.museum_description_collection_weapons;
            case 2:
                return R.array.museum_description_collection_human_evidence;
            default:
                return R.array.museum_description_collection_preserved;
            }            
        } else {
            if (mObtainedItems.containsKey(mItemTypeArray[mCurrentCollectionPos][mCurrentItemPos])) {
                // Each table id has its own case except 201, which reaches the default.
                switch (mItemTypeArray[mCurrentCollectionPos][mCurrentItemPos]) {
                // weapons
                case 206: return R.array.museum_description_axe;
                case 207: return R.array.museum_description_war_hammer;
                case 219: return R.array.museum_description_sword;
                case 220: return R.array.museum_description_bow;
                // dinosaurs
                case 202: return R.array.museum_description_dinothigh;
                case 203: return R.array.museum_description_dinoclaw;
                case 204: return R.array.museum_description_dinoneck;
                case 208: return R.array.museum_description_fossil;
                case 209: return R.array.museum_description_dinoskull;
                // human evidence
                case 205: return R.array.museum_description_pottery;
                case 210: return R.array.museum_description_pendant;
                case 211: return R.array.museum_description_mosaic;
                case 215: return R.array.museum_description_scroll;
                case 216: return R.array.museum_description_tablet;
                // amber
                case 212: return R.array.museum_description_mosquito;
                case 213: return R.array.museum_description_beetle;
                case 214: return R.array.museum_description_scorpion;
                case 217: return R.array.museum_description_spider;
                case 218: return R.array.museum_description_butterfly;
                default: 
                    return R.array.museum_description_arrowhead;
                }            
            } else {
                return R.array.museum_not_found_yet;
            }
        }
    }
    
    public void draw(GL10 gl, final float width, final float height) {
        // Rebuilt if null before its first use here.
        if (stringBuf == null){
            stringBuf = new StringBuilder();
        }
        
        // A zero offset means no slide: one background, the picker and the five items of the
        // current page at fixed slots.
        if (backgroundXOffset == 0){        
            // draw bg        
            mParent.drawSprite(gl, SpriteHandler.museumBg, width/2, 1, height/2, 1, 0, 1, 1);        
    
            // draw item selecta
            mParent.setBlend(gl, 1);
            if (mCurrentItemPos != -1){
                // Slot x is 68, 185 or 300 by column pos%3; y counts down from the top by 89 per
                // row for the picker and 95 per row for items, so slot 4 draws its item at x 185,
                // y height-158.
                mParent.drawSprite(gl, SpriteHandler.museumPicker, mCurrentItemPos%3==0? 68: mCurrentItemPos%3==1 ? 185:300, 1, (height-(mCurrentItemPos/3*89+27)), 1, 0, 1, 1);
            }
            
            // draw items
           
            if (mObtainedItems != null) {
                // An item is drawn in colour if it is OLD, or if it is the NEW item now being
                // donated on this page; NEW items still waiting their turn stay black silhouettes
                // like unfound ones.
                for (int i = 0; i < mItemTypeArray[mCurrentCollectionPos].length; i++) {
                    // draw found items grey if not current, full brightness if current
                    // draw unfound items as black silhouettes
                    if (mObtainedItems.containsKey(mItemTypeArray[mCurrentCollectionPos][i]) 
                            && (mObtainedItems.get(mItemTypeArray[mCurrentCollectionPos][i]) != STATUS_NEW || ((nextNewItemPage == mCurrentCollectionPos) && (nextNewItemLocation == i)))){
                        // bright if current
                        if (i == mCurrentItemPos){
                            gl.glColor4f(1, 1, 1, 1);                            
                        } else {
                            gl.glColor4f(0.5f, 0.5f, 0.5f, 1);
                        }
                        // item is "really" new (ie page is correct) and this is the next item to give away
                        if ((nextNewItemPage == mCurrentCollectionPos) && (nextNewItemLocation == i)){
                            // Only this sprite uses the squash scale.
                            mParent.drawSprite(gl, SpriteHandler.pickImageForItem(mItemTypeArray[mCurrentCollectionPos][i], false), i%3==0? 68: i%3==1 ? 185:300, 1, (height-(i/3*95+63)), 1, 0,mItemSquishWidth, mItemSquishHeight);
                        } else {
                            mParent.drawSprite(gl, SpriteHandler.pickImageForItem(mItemTypeArray[mCurrentCollectionPos][i], false), i%3==0? 68: i%3==1 ? 185:300, 1, (height-(i/3*95+63)), 1, 0, 1, 1);
                        }
                    } else {
                        gl.glColor4f(0, 0, 0, 1);
                        mParent.drawSprite(gl, SpriteHandler.pickImageForItem(mItemTypeArray[mCurrentCollectionPos][i], false), i%3==0? 68: i%3==1 ? 185:300, 1, (height-(i/3*95+63)), 1, 0, 1, 1);
                    }
                }
            }
            // Resets the tint so the title and later draws are not darkened.
            gl.glColor4f(1, 1, 1, 1);
      
            // The title is 1-based: page 0 shows Collection 1.
            stringBuf.delete(0, stringBuf.length());
            stringBuf.insert(0, COLLECTION);
            stringBuf.append(mCurrentCollectionPos + 1);
            mParent.drawString(gl, width/2, height-32,stringBuf, true, 0.7f);     
        } else {
            // During a slide mCurrentCollectionPos already names the destination page; the
            // destination enters from the side opposite the page being left, and both move with
            // offset.
            try {
                // draw background x 2
                float offset = backgroundXOffset;
    
                // The second background sits one 480-pixel screen to the left when offset is
                // positive and to the right when negative, filling the gap.
                mParent.drawSprite(gl, SpriteHandler.museumBg, width / 2 + offset, 1, height / 2, 1, 0, 1, 1);
                mParent.drawSprite(gl, SpriteHandler.museumBg, width / 2 + offset
                        + (offset > 0 ? -480 : 480), 1, height / 2, 1, 0, 1, 1);
    
                if (mCurrentItemPos != -1) {
                    mParent.drawSprite(gl, SpriteHandler.museumPicker, (mCurrentItemPos % 3 == 0 ? 68
                            : (mCurrentItemPos % 3 == 1 ? 185 : 300)) + offset, 1, (height - (mCurrentItemPos / 3 * 89 + 27)), 1, 0, 1, 1);
                    mParent.drawSprite(gl, SpriteHandler.museumPicker, (offset > 0 ? -480 : 480) + ((mCurrentItemPos % 3 == 0 ? 68
                            : (mCurrentItemPos % 3 == 1 ? 185 : 300)) + offset), 1, (height - (mCurrentItemPos / 3 * 89 + 27)), 1, 0, 1, 1);
                }
    
                // The destination page is drawn at the base x plus offset, shifted by -480 or
                // +480. With offset -240 after nextCollection, slot 0 is at 68+480-240=308 while
                // the old page's slot 0 is at 68-240=-172.
                for (int i = 0; i < mItemTypeArray[mCurrentCollectionPos].length; i++) {
                    if (mObtainedItems.containsKey(mItemTypeArray[mCurrentCollectionPos][i])
                            && (mObtainedItems.get(mItemTypeArray[mCurrentCollectionPos][i]) != STATUS_NEW || ((nextNewItemPage == mCurrentCollectionPos) && (nextNewItemLocation == i)))) {
                        // bright if current
                        if (i == mCurrentItemPos) {
                            gl.glColor4f(1, 1, 1, 1);
                        } else {
                            gl.glColor4f(0.5f, 0.5f, 0.5f, 1);
                        }
                        mParent.drawSprite(gl, SpriteHandler.pickImageForItem(mItemTypeArray[mCurrentCollectionPos][i], false), (i % 3 == 0 ? 68
                                        : (i % 3 == 1 ? 185 : 300))
                                        + (offset > 0 ? -480 : 480) + offset, 1, (height - (i / 3 * 95 + 63)), 1, 0, 1, 1);
                    } else {
                        gl.glColor4f(0, 0, 0, 1);
                        mParent.drawSprite(gl, SpriteHandler.pickImageForItem(mItemTypeArray[mCurrentCollectionPos][i], false), (i % 3 == 0 ? 68
                                        : (i % 3 == 1 ? 185 : 300))
                                        + (offset > 0 ? -480 : 480) + offset, 1, (height - (i / 3 * 95 + 63)), 1, 0, 1, 1);
                    }
                }
                // A positive offset comes from prevCollection, so the page being left is the one
                // after the current page; a negative one comes from nextCollection, so it is the
                // one before. That page is drawn unshifted and slides off screen by offset.
                if (offset > 0) {
                    // draw next
                    for (int i = 0; i < mItemTypeArray[mCurrentCollectionPos + 1].length; i++) {
                        if (mObtainedItems.containsKey(mItemTypeArray[mCurrentCollectionPos + 1][i])
                                && (mObtainedItems.get(mItemTypeArray[mCurrentCollectionPos + 1][i]) != STATUS_NEW || ((nextNewItemPage == mCurrentCollectionPos + 1) && (nextNewItemLocation == i)))) {
                            if (i == mCurrentItemPos) {
                                gl.glColor4f(1, 1, 1, 1);
                            } else {
                                gl.glColor4f(0.5f, 0.5f, 0.5f, 1);
                            }
                            mParent.drawSprite(gl, SpriteHandler.pickImageForItem(mItemTypeArray[mCurrentCollectionPos + 1][i], false),
                                            (i % 3 == 0 ? 68 : (i % 3 == 1 ? 185 : 300)) + offset, 1, (height - (i / 3 * 95 + 63)), 1, 0, 1, 1);
                        } else {
                            gl.glColor4f(0, 0, 0, 1);
                            mParent.drawSprite(gl, SpriteHandler.pickImageForItem(mItemTypeArray[mCurrentCollectionPos + 1][i], false),
                                            (i % 3 == 0 ? 68 : (i % 3 == 1 ? 185 : 300)) + offset, 1, (height - (i / 3 * 95 + 63)), 1, 0, 1, 1);
                        }
                    }
                } else {
                    // draw prev
                    for (int i = 0; i < mItemTypeArray[mCurrentCollectionPos - 1].length; i++) {
                        if (mObtainedItems.containsKey(mItemTypeArray[mCurrentCollectionPos - 1][i])
                                && (mObtainedItems.get(mItemTypeArray[mCurrentCollectionPos - 1][i]) != STATUS_NEW || ((nextNewItemPage == mCurrentCollectionPos - 1) && (nextNewItemLocation == i)))) {
                            if (i == mCurrentItemPos) {
                                gl.glColor4f(1, 1, 1, 1);
                            } else {
                                gl.glColor4f(0.5f, 0.5f, 0.5f, 1);
                            }
                            mParent.drawSprite(gl, SpriteHandler.pickImageForItem(mItemTypeArray[mCurrentCollectionPos - 1][i], false),
                                            (i % 3 == 0 ? 68 : (i % 3 == 1 ? 185 : 300)) + offset, 1, (height - (i / 3 * 95 + 63)), 1, 0, 1, 1);
                        } else {
                            gl.glColor4f(0, 0, 0, 1);
                            mParent.drawSprite(gl, SpriteHandler.pickImageForItem(mItemTypeArray[mCurrentCollectionPos - 1][i], false),
                                            (i % 3 == 0 ? 68 : (i % 3 == 1 ? 185 : 300)) + offset, 1, (height - (i / 3 * 95 + 63)), 1, 0, 1, 1);
                        }
                    }
                }
                // Untints before the title is drawn.
                gl.glColor4f(1, 1, 1, 1);
            } catch (ArrayIndexOutOfBoundsException e){
                // just catch sometimes will be off by one
                gl.glColor4f(1, 1, 1, 1);
            }
            
            // draw bold text
            stringBuf.delete(0, stringBuf.length());
            stringBuf.insert(0, COLLECTION);
            stringBuf.append(mCurrentCollectionPos+1);
            mParent.drawString(gl, width/2, height-32, stringBuf, true, 0.7f);
        }
    }
    // museum items (200+) arrive as new and get donated; duplicates are paid out in cash
    public void makeItemAvailable(int type, int count){
        // Ids of 200 and up are museum items. A first find is stored NEW, recounts the complete
        // pages and starts donation mode for update, ignoring count; lower ids are stored OLD with
        // no animation and no effect on page counts.
        if (!mObtainedItems.containsKey(type)){
            if (type >= 200){
                mObtainedItems.put(type, STATUS_NEW);
                checkForCompleteSets();
                mHasDonated = true;
            } else {
                mObtainedItems.put(type, STATUS_OLD);                
            }
        } else {
            // award $10 per duplicate item
            if (type >= 200){
                mParent.getInventory().addCash(count*10);
                mHasDonatedDuplicate = true;
            }
        }
    }

    /**
     * Re-arms the completion conversation for update and reports whether any completed page still
     * awaits its conversation.
     */
    public boolean unlockPending(){
        mHaveShownCompletedCollectionDialog = false;
        return mPreviousCompletedCollectionCount != mCompletedCollectionCount;
    }
    
    /**
     * Recounts from scratch, so repeated calls never double-count; an item found in either status
     * counts.
     */
    private void checkForCompleteSets() {
        int tempCount = 0;
        for (int i = 0; i < mItemTypeArray.length; i++){
            boolean allInSet = true;
            for (int j = 0; j < mItemTypeArray[i].length; j++) {
                if (!mObtainedItems.containsKey(mItemTypeArray[i][j])) {
                    allInSet = false;
                    break;
                }
            }
            if (allInSet){
                tempCount++;
            }
        }
        mCompletedCollectionCount = tempCount;
    }

    /**
     * True for any recorded id, new or old, museum item or not.
     */
    public boolean itemHasBeenFound(int type){
        return mObtainedItems.containsKey(type);
    }
    
    // for navigation
    public boolean prevCollection() {
        // Moves only when not already sliding, clears the selection and starts a slide with a tiny
        // positive offset that update grows to 480. Returns true when on the first page after the
        // call, including when no move was possible.
        if (mCurrentCollectionPos > 0
                && backgroundXOffset == 0) {
            mCurrentCollectionPos--;
            mCurrentItemPos = -1;
            backgroundXOffset = 0.00001f;
            if (mCurrentItemPos >= mItemTypeArray[mCurrentCollectionPos].length)
                mCurrentItemPos = mItemTypeArray[mCurrentCollectionPos].length - 1;
            mChangePos = true;
            // update switches bouncing off again when the slide ends or a jump cancels it.
            mParent.getConversation().setBouncing(true);
        }
        return (mCurrentCollectionPos > 0 ? false : true);
    }
    
    /**
     * Mirror of prevCollection with a tiny negative offset; returns true when on the last page.
     */
    public boolean nextCollection(){
        if (mCurrentCollectionPos < mItemTypeArray.length-1
                && backgroundXOffset == 0) {
            mCurrentCollectionPos++;
            mCurrentItemPos = -1;
            backgroundXOffset = -0.00001f;
            if (mCurrentItemPos >= mItemTypeArray[mCurrentCollectionPos].length)
                mCurrentItemPos = mItemTypeArray[mCurrentCollectionPos].length - 1;
            mChangePos = true;
            mParent.getConversation().setBouncing(true);
        }
        return (mCurrentCollectionPos<mItemTypeArray.length-1? false: true);
    }

    /**
     * Handles only ACTION_DOWN, with y measured from the top: y under 50 changes nothing, 50 to
     * 110 selects the first row and 110 to 200 the second, with columns split at x 120 and 230.
     * Any down with y under 200 is consumed; anything else returns false.
     */
    public boolean onTouchEvent(int action, float x, float y) {
        if (action == MotionEvent.ACTION_DOWN) {
            if (y < 50){
                return true;
            } else if (y < 110){
                if (x < 120){
                    // Each slot is guarded by the page's length, so a page with fewer items
                    // ignores taps on the slots it lacks.
                    if (mItemTypeArray[mCurrentCollectionPos].length >= 1){
                        mCurrentItemPos = 0;
                        mChangePos = true;
                    }
                } else if (x < 230){
                    if (mItemTypeArray[mCurrentCollectionPos].length >= 2){
                        mCurrentItemPos = 1;
                        mChangePos = true;
                    }                    
                } else {
                    if (mItemTypeArray[mCurrentCollectionPos].length >= 3){
                        mCurrentItemPos = 2;
                        mChangePos = true;
                    }
                }                
                return true;
            } else if (y < 200){
                if (x < 120){
                    if (mItemTypeArray[mCurrentCollectionPos].length >= 4){
                        mCurrentItemPos = 3;
                        mChangePos = true;
                    }
                } else if (x < 230){
                    if (mItemTypeArray[mCurrentCollectionPos].length >= 5){
                        mCurrentItemPos = 4;
                        mChangePos = true;
                    }                    
                } else {
                    if (mItemTypeArray[mCurrentCollectionPos].length >= 6){
                        mCurrentItemPos = 5;
                        mChangePos = true;
                    }
                }                
                return true;
            }
        }
        return false;
    }

    /**
     * Enabled state for the navigation controls, taken from the current page alone.
     */
    public boolean prevEnabled() {
        return (mCurrentCollectionPos > 0);
    }

    public boolean nextEnabled() {
        return (mCurrentCollectionPos < mItemTypeArray.length-1);
    }

    public boolean getHasDonated() {
        return mHasDonated;
    }

    public boolean getHasDonatedDuplicate() {
        return mHasDonatedDuplicate;
    }

    /**
     * Hands out the pending unlock id once, then clears it; -1 when there is none.
     */
    public int getQuitUnlock() {
        int ret = -1;
        if (onQuitShowUnlock != -1){
            ret = onQuitShowUnlock;
            onQuitShowUnlock = -1;
        }
        return ret;
    }
    
    public boolean isFirstCollection(){
        return (mCurrentCollectionPos == 0);
    }
    
    public boolean isLastCollection(){
        // Page 3 is the last of the four table rows.
        return (mCurrentCollectionPos == 3);
    }
    
    /**
     * Completes the current donation at once: the item becomes OLD and the squash is reset, so the
     * next update picks the following item with a fresh 1900 timer. Between items it does nothing.
     */
    public void speedUpDonation(){
        if (nextNewItem != -1){
            mObtainedItems.put(nextNewItem, STATUS_OLD);
            nextNewItem = -1;
            mItemSquishTimer = 0;
            mItemSquishWidth = 1;
            mItemSquishHeight = 1;
        }
    }
    
    /**
     * Ignored unless a donation is running; update carries out the jump when it next picks an
     * item.
     */
    public void setJumpToCollection(){
        if (mHasDonated){
            jumpToCollection = true;
        }
    }
}
