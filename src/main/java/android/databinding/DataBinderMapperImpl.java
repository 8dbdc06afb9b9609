package android.databinding;

/**
 * The app-level mapper DataBindingUtil creates. It merges the app module's mapper, whose
 * collectDependencies brings in the common module's and the base adapters' mappers.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.lanmerio.wallpaper.DataBinderMapperImpl());
  }
}
