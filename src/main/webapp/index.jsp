<%@ taglib prefix="jcr" uri="http://prirovia.com/jcr/taglib" %>
<jsp:useBean id="javax_jcr_Repository_CURRENT" class="org.apache.jackrabbit.core.TransientRepository" scope="application"/>
<ul><jcr:session>
	<jcr:traverse startNode="${javax_jcr_Session_CURRENT.getNode('/jcr:system/jcr:nodeTypes/nt:file')}">
		<jsp:attribute name="startNodeFragment"><li>${javax_jcr_Node_CURRENT.name} (level ${level})<ul></jsp:attribute>
		<jsp:attribute name="startPropertyFragment"><li>${javax_jcr_Property_CURRENT.name}</jsp:attribute>
		<jsp:attribute name="endPropertyFragment"></li></jsp:attribute>
		<jsp:attribute name="endNodeFragment"></ul></li></jsp:attribute>
	</jcr:traverse>
</jcr:session></ul>
