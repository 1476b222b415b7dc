package app.soap.mapper;

/**
 * Held by Mappers; no answer is mapped through it.
 */
public class SequenceMapper {
}
