package edu.elroren.diffe.common;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;

/**
 * This is custom implementation of {@link ScrollPane} that snaps to a page
 * position when panning has finished.
 */
public class PagedScrollPane extends ScrollPane {
	
    private Table content;
    private boolean wasPanDragFling = false;
    public int numPagina=0;

    /**
     * Every constructor passes null to super and then installs the page table in setup().
     * setWidget is overridden to ignore calls, so setup() must call super.setWidget directly.
     */
    public PagedScrollPane() {
        super(null);
        setup();
    }

    public PagedScrollPane(Actor widget, ScrollPaneStyle style) {
        super(null, style);
        setup();
    }

    public PagedScrollPane(Skin skin) {
        super(null, skin);
        setup();
    }

    public PagedScrollPane(Skin skin, String styleName) {
        super(null, skin, styleName);
        setup();
    }

    private void setup() {
        content = new Table();
        content.defaults().space(50);
        super.setWidget(content);
    }

    /**
     * Add actors to the table inside the scroll pane which will be
     * represented as pages.
     *
     * @param pages Actors to add as pages.
     */
    public void addPages(Actor... pages) {
        for (Actor page : pages) {
            content.add(page).expandY().fillY();
        }
    }
    public void addPage(Actor page) {
        content.add(page).expandY().fillY();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // The snap runs only once, on the first frame after a pan, drag or fling ends. The flag
        // records that one of them happened since the last snap.
        if (wasPanDragFling && !isPanning() && !isDragging() && !isFlinging()) {
            wasPanDragFling = false;
            scrollToPage();
        } else if (isPanning() || isDragging() || isFlinging()) {
            wasPanDragFling = true;
        }
    }

    @Override
    public void setWidget(Actor widget) {
        // Ignored: the page table set in setup() always stays the widget.
    }

    /**
     * Invalidating the table makes it lay out again at the new width. content is null while the
     * super constructor runs, because field initialisation has not happened yet.
     */
    @Override
    public void setWidth(float width) {
        super.setWidth(width);
        if (content != null) {
            content.invalidate();
        }
    }

    public void setPageSpacing(float pageSpacing) {
        if (content != null) {
            content.defaults().space(pageSpacing);
            content.invalidate();
        }
    }

    /**
     * Snaps so that the page nearest the current scroll position is centred in the viewport. When
     * the pane is already at either end it only records that page in numPagina.
     */
    private void scrollToPage() {
        final float width = getWidth();
        final float scrollX = getScrollX();
        final float maxX = getMaxX();
        if (scrollX >= maxX || scrollX <= 0) {
            // Don't need to snap for the first or the last slide.
            numPagina = scrollX <= 0 ? 0 : content.getChildren().size - 1;
            return;
        }

        // The pages are the table's cells in the order they were added, so the index in this array
        // is the page number.
        final Array<Actor> pages = content.getChildren();
        if (pages.size > 0)
        {
	        float pageX = 0;
	        float pageWidth = 0;
	        // This picks the first page whose midpoint is still right of scrollX. If no page
	        // qualifies, the loop ends on the last page. numPagina is updated on every pass, so it
	        // always matches the page chosen.
	        for(Actor page : pages)
	        {
	        	pageX=page.getX();
	        	numPagina=pages.indexOf(page, false);
	        	 pageWidth = page.getWidth();
	            if (scrollX < pageX + pageWidth * 0.5)
	            {
	                break;
	            }
	        }

	        // Centres the page in the viewport and clamps the result to the scroll range. Example:
	        // width 480, page at x 500 with width 400 gives 500 - (480 - 400) / 2 = 460.
	        setScrollX(MathUtils.clamp(pageX - (width - pageWidth) / 2, 0, maxX));
	    }
	}
    /**
     * Jumps to the given page and centres it in the viewport. An index below 0 or at least the
     * page count is ignored, and numPagina keeps its value.
     */
    public void scrollTo(int pagina){
    	if(pagina<0)return;
    	Array<Actor> pages = content.getChildren();
    	if (pagina>=pages.size)return;    	
    	numPagina=pagina;
    	   final float width = getWidth();   
    	   Actor page=pages.get(pagina);
    	   final float pageWidth = page.getWidth();

           setScrollX(page.getX() - (width - pageWidth) / 2);
    }

}
