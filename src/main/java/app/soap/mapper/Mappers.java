/*
 * Holds one instance of each SOAP mapper inside a lazily created shared Mappers object, so mappers
 * reach one another through getInstance instead of holding references. The constructor builds
 * every mapper eagerly, and the mappers shown here call getInstance only inside map, never while
 * being constructed, so their construction order does not matter. The getters simply return the
 * public fields.
 */
package app.soap.mapper;

import app.sync3.Label;

public final class Mappers {
    /**
     * Set by the first getInstance call; being public, it can also be assigned directly, which
     * changes what every getInstance lookup made inside the mappers returns.
     */
    public static Mappers instance;

    public ColorMapper colorMapper = null;
    public GroupMapper groupMapper = null;
    public SourceMapper sourceMapper = null;
    public EventTypeMapper eventTypeMapper = null;
    public EventInfoListMapper eventListMapper = null;
    public NameValueListMapper nameValueListMapper = null;
    public ChannelMapper idListMapper = null;
    public DescriptorMapper descriptorMapper = null;
    public DescriptorListMapper descriptorListMapper = null;
    public FileMapper fileMapper = null;
    public TimeRangeMapper timeRangeMapper = null;
    public TextMapper textMapper = null;
    public TagMapper tagMapper = null;
    public MetricMapper metricMapper = null;
    public RangeMapper rangeMapper = null;
    public SequenceMapper sequenceMapper = null;
    public EventBundleMapper eventBundleMapper = null;
    public DataMapper dataMapper = null;
    public TimestampMapper timestampMapper = null;
    public BaseActivity2 dateMapper = null;
    public Indicator entryMapper = null;
    public EntryListMapper entryListMapper = null;
    public PropertyMapper propertyMapper = null;
    public FilterKey stateMapper = null;

    /**
     * Creates the shared object on first use; each later call returns that same object until
     * instance is reassigned.
     */
    public static Mappers getInstance() {
        if (instance == null) instance = new Mappers();
        return instance;
    }

    /**
     * Assigns all 24 fields, so no getter returns null unless a field is reassigned later. A
     * Mappers built directly with new does not become the shared one, and the mappers it holds
     * still resolve their collaborators through getInstance.
     */
    public Mappers() {
        metricMapper = new MetricMapper();
        groupMapper = new GroupMapper();
        stateMapper = new FilterKey();
        propertyMapper = new PropertyMapper();
        rangeMapper =  new RangeMapper();
        tagMapper = new TagMapper();
        eventBundleMapper = new EventBundleMapper();
        sequenceMapper = new SequenceMapper();
        eventListMapper = new EventInfoListMapper();
        fileMapper  = new FileMapper();
        entryListMapper = new EntryListMapper();
        nameValueListMapper = new NameValueListMapper();
        idListMapper = new ChannelMapper();
        dateMapper = new BaseActivity2();
        entryMapper = new Indicator();
        textMapper = new TextMapper();
        colorMapper = new ColorMapper();
        descriptorMapper = new DescriptorMapper();
        descriptorListMapper = new DescriptorListMapper();
        timestampMapper = new TimestampMapper();
        dataMapper = new DataMapper();
        timeRangeMapper = new TimeRangeMapper();
        sourceMapper = new SourceMapper();
        eventTypeMapper = new EventTypeMapper();
    }

    public ColorMapper getColorMapper() {
        return colorMapper;
    }

    public EventTypeMapper getEventTypeMapper() {
        return eventTypeMapper;
    }

    public GroupMapper getGroupMapper() {
        return groupMapper;
    }

    public TimeRangeMapper getTimeRangeMapper() {
        return timeRangeMapper;
    }

    public SourceMapper getSourceMapper() {
        return sourceMapper;
    }

    public ChannelMapper getIdListMapper() {
        return idListMapper;
    }

    public EventInfoListMapper getEventListMapper() {
        return eventListMapper;
    }

    public DescriptorMapper getDescriptorMapper() {
        return descriptorMapper;
    }

    public DescriptorListMapper getDescriptorListMapper() {
        return descriptorListMapper;
    }

    public NameValueListMapper getNameValueListMapper() {
        return nameValueListMapper;
    }

    public FileMapper getFileMapper() {
        return fileMapper;
    }

    /**
     * Returns the TextMapper typed only as ResponseMapper<Label>, so callers see nothing but its
     * map method.
     */
    public  ResponseMapper<Label> getResponseMapper() {
        return textMapper;
    }

    public TagMapper getTagMapper() {
        return tagMapper;
    }

    public MetricMapper getMetricMapper() {
        return metricMapper;
    }

    public RangeMapper getRangeMapper() {
        return rangeMapper;
    }

    public SequenceMapper getSequenceMapper() {
        return sequenceMapper;
    }

    public EventBundleMapper getEventBundleMapper() {
        return eventBundleMapper;
    }

    public  DataMapper getDataMapper() {
        return dataMapper;
    }

    public TimestampMapper getTimestampMapper() {
        return timestampMapper;
    }

    public BaseActivity2 getDateMapper() {
        return dateMapper;
    }

    public Indicator getEntryMapper() {
        return entryMapper;
    }

    public EntryListMapper getEntryListMapper() {
        return entryListMapper;
    }

    public PropertyMapper getPropertyMapper() {
        return propertyMapper;
    }

    public FilterKey getStateMapper() {
        return stateMapper;
    }
}
