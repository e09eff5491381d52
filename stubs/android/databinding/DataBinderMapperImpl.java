// Stand-in for a class the databinding compiler normally generates: DataBindingUtil creates it to find the
// project's bindings (com.jalnevo.ynf.DataBinderMapperImpl).
package android.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.jalnevo.ynf.DataBinderMapperImpl());
    }
}
