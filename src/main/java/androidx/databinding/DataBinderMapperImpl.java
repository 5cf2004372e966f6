package androidx.databinding;

/**
 * The mapper DataBindingUtil loads: the app's own mapper, joined to the library mappers it
 * collects, as the data-binding compiler generates it.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new jp.co.belralor.android.app.kntr.DataBinderMapperImpl());
  }
}
