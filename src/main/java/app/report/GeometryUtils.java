package app.report;

import app.model.ServerDto;

import java.util.HashSet;
import java.util.Set;

/**
 * Functions related to geometry computation
 * 
 */
public final class GeometryUtils {

	/**
	 * Test if a {@link ServerDto} has home graphic file and source names set
	 * 
	 * @param server
	 *            Server to test
	 * @return True if both names are non-empty
	 */

	public static boolean isComplete(ServerDto server) {
		// Empty names count as missing; a null server throws NullPointerException.
		return server.getHomeGraphicFileName() != null && server.getHomeGraphicFileName().length() > 0
				&& server.getHomeGraphicSourceName() != null && server.getHomeGraphicSourceName().length() > 0;
	}

	/**
	 * Remove incomplete {@link ServerDto}s from a set
	 * 
	 * @param servers
	 *            Set containing elements to filter
	 * @return {@link Set} of complete {@link ServerDto}
	 */
	public static Set<ServerDto> filterComplete(Set<ServerDto> servers) {
		// Builds a new set and leaves the input unchanged; an empty input gives an empty set.
		final Set<ServerDto> filtered = new HashSet<ServerDto>();
		for (ServerDto server : servers) {
			if (isComplete(server)) {
				filtered.add(server);
			}
		}
		return filtered;
	}

	/**
	 * Include only complete {@link ServerDto}s from a set of elements and
	 * verify if there are such
	 * 
	 * @param servers
	 *            Set to filter
	 * @return True if set contains at least one complete element
	 */
	public static boolean hasComplete(Set<ServerDto> servers) {
		return filterComplete(servers).size() > 0;
	}

	/**
	 * Scales a rectangle to fractions of the image size
	 * 
	 * @param graphicLeft
	 * @param graphicTop
	 * @param graphicWidth
	 * @param graphicHeight
	 * @param imageWidth
	 * @param imageHeight
	 * @return [left, top, right, bottom]
	 */
	public static double[] scaleRect(double graphicLeft, double graphicTop, double graphicWidth, double graphicHeight, double imageWidth, double imageHeight) {
		final double left = graphicLeft / imageWidth;
		final double top = graphicTop / imageHeight;
		// Right and bottom are edges, not sizes: left 50 and width 100 in a 200-wide image give
		// 0.25 and 0.75.
		final double right = (graphicLeft + graphicWidth) / imageWidth;
		final double bottom = (graphicTop + graphicHeight) / imageHeight;
		return new double[] {
				left, top, right, bottom
		};
	}

	public static boolean sameSize(int first_width, int first_height, int second_width, int second_height) {
		return first_width == second_width && first_height == second_height;
	}

	/**
	 * @param w
	 *            Image width
	 * @param h
	 *            Image height
	 * @param max_w
	 *            Maximum width
	 * @param max_h
	 *            Maximum height
	 * @return return [w, h] resized to result[w, h] fit inside
	 *         [max_w, max_h] with maintaining aspect ratio
	 */
	public static int[] fitInside(int w, int h, int max_w, int max_h) {
		int[] size = new int[2];
		float image_aspect = w / (float) h;
		float aspect = max_w / (float) max_h;
		// The limiting side takes the maximum and the other is scaled in integer math, so 400×200
		// into 100×100 gives 100×50.
		if (image_aspect < aspect) {
			size[0] = w * max_h / h;
			size[1] = max_h;
		} else {
			size[1] = h * max_w / w;
			size[0] = max_w;
		}
		return size;
	}
}
