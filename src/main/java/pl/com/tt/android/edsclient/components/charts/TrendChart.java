package pl.com.tt.android.edsclient.components.charts;

import app.model.PointTrendDto;

import dashboard.widgets.ViewBounds;

import model.ChartType;

import java.util.List;

/**
 * The view indexes point values and elements by the same position, so the lists given to
 * setPointValues and setElementsToDraw must match in size and order.
 */
public interface TrendChart {

    /**
     * Requests a full redraw of the view.
     */
    void invalidateView();

    /**
     * Hides or shows labels on the view.
     */
    void toggleLabels();

    /**
     * Obtains the information about the boundaries of the view drawing surface, with offset values.
     * @return dimensions
     */
    ViewBounds getDimensions();

    /**
     * Updates the current model chart type.
     * @param chartType new chart type model
     */
    void setChartType(ChartType chartType);

    /**
     * Updates the view state only for the purpose of rendering.
     * @param elements to draw in one update
     */
    void setElementsToDraw(List<TrendCycleChartView.ChartElement> elements);

    /**
     * Updates the underlying point data used for tooltips and other interactive elements.
     * @param elementValues the entire list of elements, one per series
     */
    void setPointValues(List<PointTrendDto> elementValues);
}
