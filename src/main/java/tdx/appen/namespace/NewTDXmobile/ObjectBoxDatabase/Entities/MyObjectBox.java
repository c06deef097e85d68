/*
 * Builds the ObjectBox model for the four log entities and returns a store builder registered with
 * each entity's info. builder() first serialises the model through getModel(). getModel() fills
 * one ModelBuilder by calling a build method per entity in entity-id order 1 to 4. builder() then
 * adds each EntityInfo instance. Entity ids and property ids here must match those used by the
 * EntityInfo classes, such as getEntityId() returning 1 in ErrorLogEntity_.
 */
package tdx.appen.namespace.NewTDXmobile.ObjectBoxDatabase.Entities;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

public class MyObjectBox {
    /**
     * Creates a configured BoxStoreBuilder ready to build the store.
     */
    public static BoxStoreBuilder builder() {
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        // Each entity registered here has a matching buildEntity call in getModel(); the order
        // follows entity ids 1 to 4.
        builder.entity(ErrorLogEntity_.__INSTANCE);
        builder.entity(JobLogEntity_.__INSTANCE);
        builder.entity(LogEntity_.__INSTANCE);
        builder.entity(OrderLogEntity_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // Repeats the id and long value given to OrderLogEntity, the highest entity id 4; adding
        // an entity means raising this to that entity's pair.
        modelBuilder.lastEntityId(4, 4872717293610307609L);
        // Zero pairs, since none of the entities below declares an index or a relation.
        modelBuilder.lastIndexId(0, 0L);
        modelBuilder.lastRelationId(0, 0L);

        buildEntityErrorLogEntity(modelBuilder);
        buildEntityJobLogEntity(modelBuilder);
        buildEntityLogEntity(modelBuilder);
        buildEntityOrderLogEntity(modelBuilder);
        // Returns the serialised model bytes that builder() passes to BoxStoreBuilder.
        return modelBuilder.build();
    }

    private static void buildEntityErrorLogEntity(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("ErrorLogEntity");
        // lastPropertyId repeats the pair of the last property, timestamp with id 6.
        entityBuilder.id(1, 4040309988328178486L).lastPropertyId(6, 2812036906186181814L);
        entityBuilder.flags(1);
        // The second argument is a type code that tracks the field's Java type in the entity
        // classes: long 6, String 9, int 5, Date 10, boolean 1. Within each entity only the id
        // property gets flags(1).
        entityBuilder.property("id", 6).id(1, 6554951859605374731L).flags(1);
        entityBuilder.property("className", 9).id(2, 2217268240100562792L);
        entityBuilder.property("severity", 5).id(3, 7674377802273013376L);
        entityBuilder.property("logText", 9).id(4, 8246073665030731964L);
        entityBuilder.property("exception", 9).id(5, 1604516007712718385L);
        entityBuilder.property("timestamp", 10).id(6, 2812036906186181814L);
        // Closes this entity before the next modelBuilder.entity call starts another.
        entityBuilder.entityDone();
    }

    private static void buildEntityJobLogEntity(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("JobLogEntity");
        // Entity id 2 matches JobLogEntity_.getEntityId(); lastPropertyId equals lastRun's pair,
        // the highest property id 4.
        entityBuilder.id(2, 7018080501347619518L).lastPropertyId(4, 2844613720942108450L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 4158345837312185387L).flags(1);
        entityBuilder.property("jobName", 9).id(2, 7711339302871590280L);
        entityBuilder.property("status", 5).id(3, 2713522867614779909L);
        entityBuilder.property("lastRun", 10).id(4, 2844613720942108450L);
        entityBuilder.entityDone();
    }

    private static void buildEntityLogEntity(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("LogEntity");
        // Entity id 3 matches LogEntity_.getEntityId(); lastPropertyId equals runTime's pair, id
        // 7.
        entityBuilder.id(3, 269486074718677374L).lastPropertyId(7, 2719331695871948498L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 5189466342123444905L).flags(1);
        entityBuilder.property("logMessage", 9).id(2, 5433129298722322275L);
        entityBuilder.property("exceptionMessage", 9).id(3, 4819549679896703741L);
        entityBuilder.property("exceptionStackTrace", 9).id(4, 5580811409682628296L);
        // Code 1 pairs with the boolean isJob field.
        entityBuilder.property("isJob", 1).id(5, 6387864300517044238L);
        entityBuilder.property("status", 5).id(6, 5204984240035519079L);
        entityBuilder.property("runTime", 10).id(7, 2719331695871948498L);
        entityBuilder.entityDone();
    }

    private static void buildEntityOrderLogEntity(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("OrderLogEntity");
        // lastPropertyId 16 and its long value repeat those of timeStamp, the highest property of
        // this entity.
        entityBuilder.id(4, 4872717293610307609L).lastPropertyId(16, 2308818665523460008L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 4777885836008284959L).flags(1);
        entityBuilder.property("driverNumber", 9).id(2, 2029176203053463664L);
        entityBuilder.property("vehicleId", 9).id(3, 7611713324143080785L);
        entityBuilder.property("orderId", 9).id(4, 6565736694750685094L);
        entityBuilder.property("updateId", 6).id(5, 5493937208097498716L);
        entityBuilder.property("XML102Id", 6).id(6, 1489782311565016741L);
        entityBuilder.property("type", 5).id(7, 5353726640962393037L);
        entityBuilder.property("status", 5).id(8, 8430529432489337316L);
        entityBuilder.property("checkCounter", 5).id(9, 1065685092779810342L);
        entityBuilder.property("noInternetCounter", 5).id(10, 75865916672846957L);
        entityBuilder.property("webserviceProblemCounter", 5).id(11, 6189661710812914064L);
        entityBuilder.property("updateErrorCounter", 5).id(12, 8386460742652921377L);
        entityBuilder.property("logMessage", 9).id(13, 8845944268941834216L);
        entityBuilder.property("errorMessage", 9).id(14, 8417066891852934999L);
        entityBuilder.property("URI", 9).id(15, 7829077118689117039L);
        entityBuilder.property("timeStamp", 10).id(16, 2308818665523460008L);
        entityBuilder.entityDone();
    }

}
