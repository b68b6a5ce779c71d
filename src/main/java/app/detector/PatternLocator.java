package app.detector;

import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;

/**
 * Finds the four corners of a black region around a start point. It grows a box until all its
 * borders are white, then probes each corner diagonally.
 */
public final class PatternLocator {

  private final BitMatrix image;
  private final int top;
  private final int left;
  private final int bottom;
  private final int right;
  private final int width;
  private final int height;

  /**
   * The default start square has half size 10 and sits at the image centre, so the image needs at
   * least 21 pixels each way.
   */
  public PatternLocator(BitMatrix image) throws NotFoundException {
    this(image, 10, image.getWidth() / 2, image.getHeight() / 2);
  }

  public PatternLocator(BitMatrix image, int halfDimension, int x, int y) throws NotFoundException {
    this.image = image;
    height = image.getHeight();
    width = image.getWidth();
    left = x - halfDimension;
    right = x + halfDimension;
    top = y - halfDimension;
    bottom = y + halfDimension;

	// The whole start square must lie inside the image. With width 20 and x 10, right is 20 and
	// the constructor throws.
	if (top < 0 || left < 0 || bottom >= height || right >= width)
        throw NotFoundException.getNotFoundInstance(); 
  }

  /**
   * Moves each corner point by one pixel. The direction of each offset depends on
   * whether the bottom-right point lies in the left half of the image.
   * 
   * @param bottomRight "bottom-right" corner
   * @param bottomLeft "bottom-left" corner
   * @param topRight "top-right" corner
   * @param topLeft "top-left" corner
   * @return an array: { topLeft2, bottomLeft2, topRight2, bottomRight2 }.
   */
  private ResultPoint[] offsetCorners(ResultPoint bottomRight, ResultPoint bottomLeft,
                                   ResultPoint topRight, ResultPoint topLeft) {
    float bottomRightX = bottomRight.getX();
    float bottomRightY = bottomRight.getY();
    float bottomLeftX = bottomLeft.getX();
    float bottomLeftY = bottomLeft.getY();
    float topRightX = topRight.getX();
    float topRightY = topRight.getY();
    float topLeftX = topLeft.getX();
    float topLeftY = topLeft.getY();

    // Width is halved in float, so on a 101-pixel image the split is at 50.5. Only the
    // bottom-right x picks the branch, and the branch moves all four points.
    if (bottomRightX < (float) width / 2.0f)
    {
      // bottom-right point lies in the left half of the image
	  return new ResultPoint[] { 
		        new ResultPoint(topLeftX-1, topLeftY+1),
		        new ResultPoint(bottomLeftX+1, bottomLeftY+1), 
		        new ResultPoint(topRightX-1, topRightY-1), 
		        new ResultPoint(bottomRightX+1, bottomRightY-1)		    
	          };
    } else
    {
      return new ResultPoint[] {
		        new ResultPoint(topLeftX+1, topLeftY+1), 
		        new ResultPoint(bottomLeftX+1, bottomLeftY-1), 
		        new ResultPoint(topRightX-1, topRightY+1), 
		        new ResultPoint(bottomRightX-1, bottomRightY-1)
	          };
    }
  }
  
  /**
   * Determines if a pixel line contains a black pixel.
   * 
   * @param varying  true to walk along x on row {@code fixed}, false to walk along y on column {@code fixed}
   * @param fixed  coordinate that stays the same along the line
   * @param start  first coordinate of the line
   * @param end  last coordinate of the line (inclusive)
   * @return true if any pixel on the line is black
   */
  private boolean containsBlack(int start, int end, int fixed, boolean varying) {
		// Both branches read image.get(x, y). Nothing here checks bounds, so callers must keep
		// start..end and fixed inside the image.
		if (varying) {
			for (int i = start; i <= end; i++)
				if (image.get(i, fixed))
					return true;
		} else {
			for (int i = start; i <= end; i++)
				if (image.get(fixed, i))
					return true;
		}
	  return false;
  }
  
  /**
   * Walks the line from the start point towards the end point.
   * 
   * @return  the first black pixel on the line, or null if there is none
   */
  private ResultPoint sampleLine(float startX, float startY, float endX, float endY) {

	  // The step count is the rounded length. From (0,5) to (5,0) the length 7.07 gives 7 steps of
	  // about 0.714 each way, so the end point itself is never sampled.
	  int distance = GeometryUtils.round(GeometryUtils.distance(startX, startY, endX, endY));
	  float deltaX = (endX - startX)/((float) distance);
	  float deltaY = (endY - startY)/((float) distance);
	  // A zero length divides by zero in float, which does not throw. The loop then runs no steps
	  // and null is returned.
	  for (int i = 0; i < distance; i++) {
		int x = GeometryUtils.round(startX + i*deltaX);
		int y = GeometryUtils.round(startY + i*deltaY);
		if (image.get(x, y))
			return (new ResultPoint(x,y));
	  }

	  return null;
  }
  

  
  /**
   * Grows a rectangle from the start area until all four of its borders are white,
   * then looks for the black point closest to each of its corners.
   * 
   * @return the four corner points, each moved by one pixel
   * @throws NotFoundException if the rectangle reaches the image edge or a corner has no black point
   */
  public ResultPoint[] detect() throws NotFoundException {

	// cy, cx, cr and cd are the top, left, right and bottom edges of the growing box.
	int cy = top, cx = left, cr = right, cd = bottom;	
	
	boolean sizeExceeded = false;
	boolean blackOnBorder = true;
	
	boolean blackFoundRight  = false;
	boolean blackFoundBottom = false;
	boolean blackFoundLeft   = false;
	boolean blackFoundTop    = false;
	
	// Whole rounds repeat while any side moved because of black. Growing one side lengthens the
	// other three borders, which may now touch black.
	while(blackOnBorder)
	{
		blackOnBorder = false;

		boolean rightBlack = true;
		// A side moves outward while its border has black. Until black has been seen on that side
		// once, it also moves through white. It stops at the first white border after that.
		while((rightBlack || !blackFoundRight) && cr < width)
		{
			rightBlack = containsBlack(cy, cd, cr, false);
			
			if (rightBlack)
			{
				cr++;
				blackFoundRight = true;
				blackOnBorder = true;
			}	
			else if (!blackFoundRight)
			{
				cr++;
			}				
		}
		
		// Reaching the image edge on any side skips the remaining sides and ends in the failure
		// below.
		if (cr < width)
		{
			boolean downBlack = true;
			while((downBlack || !blackFoundBottom) && cd < height)
			{
				downBlack = containsBlack(cx, cr, cd, true);
				
				if (downBlack)
				{
					cd++;
					blackFoundBottom = true;
					blackOnBorder = true;
				}	
				else if (!blackFoundBottom)
				{
					cd++;
				}				
			}
			
			if (cd < height)
			{
				boolean leftBlack = true;
				while((leftBlack || !blackFoundLeft) && cx >= 0)
				{
					leftBlack = containsBlack(cy, cd, cx, false);
					
					if(leftBlack)
					{
						cx--;
						blackFoundLeft = true;
						blackOnBorder = true;
					}
					else if (!blackFoundLeft)
					{
						cx--;
					}
				}
				
				if (cx >= 0)
				{
					boolean upBlack = true;
					while((upBlack || !blackFoundTop) && cy >= 0)
					{
						upBlack = containsBlack(cx, cr, cy, true);
						
						if (upBlack)
						{			
							cy--;
							blackOnBorder = true;
							blackFoundTop = true;
						}
						else if (!blackFoundTop)
						{
							cy--;
						}
					}
					
					// All four sides stayed inside the image, so the loop condition decides
					// whether another round is needed.
					if(cy >= 0)
						continue;
				}
			}
		}

		// Reached only when a side hit the image edge.
		sizeExceeded = true;
		break;
	}

	if (sizeExceeded)
		throw NotFoundException.getNotFoundInstance();
	
    // The box width bounds the diagonal probe at all four corners.
    int size = cr-cx;
	ResultPoint rh = null, rd = null, lh = null, ld = null;
	int lda = 1, lha = 1, rha = 1, rda = 1;
	
	// Probes diagonals cutting off the bottom-left corner at growing distance. For example, lda 1
	// runs from (cx, cd-1) towards (cx+1, cd). The first black pixel hit becomes that corner.
	while(ld==null && lda < size)
	{
		ld  = sampleLine(cx,cd-lda,cx+lda, cd);
		lda++;
	}
	if (ld==null)
		throw NotFoundException.getNotFoundInstance();
	
	while(lh == null && lha < size)
	{
		lh = sampleLine(cx,cy+lha,cx+lha, cy);
		lha++;
	}
	if (lh==null)
		throw NotFoundException.getNotFoundInstance();
	
	while(rh == null  && rha < size)
	{
		rh = sampleLine(cr,cy+rha,cr-rha, cy);
		rha++;
	}
	if (rh==null)
		throw NotFoundException.getNotFoundInstance();
	
	while(rd == null && rda < size)
	{
		rd = sampleLine(cr,cd-rda,cr-rda, cd);
		rda++;
	}
	if (rd==null)
		throw NotFoundException.getNotFoundInstance();
	
    // Arguments go in as bottom-right, bottom-left, top-right, top-left. The result comes back as
    // top-left, bottom-left, top-right, bottom-right.
    return offsetCorners(rd,ld,rh,lh);
  }
}
