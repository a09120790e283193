-- Sample data for the H2 stand-in of the Oracle database (load after schema.sql).
-- Companies, roles, places and offices
INSERT INTO INFO_EMPRESA_GRUPO VALUES ('10', 'TN'), ('09', 'TTCO'), ('18', 'MD');
INSERT INTO ADMI_TIPO_ROL VALUES (1, 'Cliente');
INSERT INTO ADMI_ROL VALUES (1, 1, 'Cliente');
INSERT INTO INFO_EMPRESA_ROL VALUES (1, '10', 1), (2, '09', 1), (3, '18', 1);
INSERT INTO ADMI_CANTON VALUES (1, 'Quito'), (2, 'Guayaquil');
INSERT INTO ADMI_PARROQUIA VALUES (1, 1), (2, 2);
INSERT INTO ADMI_SECTOR VALUES (1, 1), (2, 2);
INSERT INTO INFO_OFICINA_GRUPO VALUES (1, '10', 1, 'Oficina Quito'), (2, '18', 2, 'Oficina Guayaquil');
INSERT INTO ADMI_DEPARTAMENTO VALUES (7, 'Soporte Tecnico');
-- Clients 1-5 (one per point) and employee 6
INSERT INTO INFO_PERSONA VALUES (1, 'María', 'Pérez', NULL), (2, 'Juan', 'Lopez', NULL), (3, 'Ana', 'Ruiz', NULL),
  (4, 'Pedro', 'Cortes', 'Comercial Cortes S.A.'), (5, 'Luis', 'Mora', NULL), (6, 'Carlos', 'Vera', NULL);
INSERT INTO INFO_PERSONA_EMPRESA_ROL VALUES (1, 1, 1, 1, NULL), (2, 2, 1, 1, NULL), (3, 3, 1, 1, NULL),
  (4, 4, 1, 1, NULL), (5, 5, 3, 2, NULL), (6, 6, NULL, 1, 7);
INSERT INTO ADMI_TIPO_NEGOCIO VALUES (1);
INSERT INTO INFO_PUNTO VALUES (1, 'mperez', 'Av. Amazonas 100', 'Activo', 1, 1, 1), (2, 'jlopez', 'Av. 9 de Octubre 200', 'Activo', 2, 1, 2),
  (3, 'sincontacto', 'Av. Colon 300', 'Activo', 1, 1, 3), (4, 'cortado', 'Av. Shyris 400', 'Cancelado', 1, 1, 4),
  (5, 'olt18', 'Av. Orellana 500', 'Activo', 2, 1, 5);
-- Payment, plans, products and services
INSERT INTO ADMI_FORMA_PAGO VALUES (1), (3), (10);
INSERT INTO INFO_CONTRATO VALUES (1, 1, 1, 'Activo'), (2, 2, 1, 'Activo'), (3, 3, 1, 'Activo'), (4, 4, 3, 'Activo'), (5, 5, 1, 'Activo');
INSERT INTO ADMI_PRODUCTO VALUES (1, 'INTERNET'), (2, 'INTERNET');
INSERT INTO INFO_PLAN_CAB VALUES (1, 'Plan Hogar 10M'), (2, 'Plan Empresa');
INSERT INTO INFO_PLAN_DET VALUES (1, 1), (2, 2);
INSERT INTO INFO_SERVICIO VALUES (1, 1, 1, 1, 'Activo', 'S'), (2, 2, 1, 1, 'Activo', 'S'), (3, 3, 1, 1, 'Activo', 'S'),
  (4, 4, 2, NULL, 'Cancelado', 'S'), (5, 5, 1, 1, 'Activo', 'S');
-- Financial data
INSERT INTO INFO_SERVICIO_HISTORIAL VALUES (1, TIMESTAMP '2024-01-10 10:00:00', 'Cliente confirmo servicio', 'AAA1'),
  (2, TIMESTAMP '2024-01-10 11:00:00', 'Cliente confirmo servicio', 'AAA2'), (3, TIMESTAMP '2024-01-10 12:00:00', 'Pendiente de visita', 'AAA3');
INSERT INTO INFO_PUNTO_SALDO VALUES (1, 12.5), (2, 30), (3, 5), (4, 0), (5, 0);
INSERT INTO VISTA_FACTURAS_ABIERTAS VALUES (1, 1), (2, 3), (3, 0), (4, 0), (5, 0);
INSERT INTO VISTA_BANCO_Y_TIPO_CTA VALUES (1, NULL, NULL), (2, NULL, NULL), (3, NULL, NULL), (4, 7, 2), (5, NULL, NULL);
INSERT INTO ADMI_CARACTERISTICA VALUES (1, 'PROTOCOLO_ENRUTAMIENTO'), (2, 'CICLO_FACTURACION');
INSERT INTO INFO_PERSONA_EMPRESA_ROL_CARAC VALUES (2, 2, '2', 'Activo');
-- Contacts (forma contacto 25 and 1 = phone, 5 = e-mail)
INSERT INTO INFO_PUNTO_FORMA_CONTACTO VALUES (1, 1, 25, '0991234567', 'Activo'), (2, 1, 5, 'mperez@correo.example', 'Activo'),
  (3, 4, 25, '0990000004', 'Activo'), (4, 5, 25, '0990000005', 'Activo');
INSERT INTO INFO_PERSONA_FORMA_CONTACTO VALUES (1, 2, 1, '0987654321', 'Activo'), (2, 2, 5, 'jlopez@correo.example', 'Activo');
-- Network elements
INSERT INTO ADMI_TIPO_ELEMENTO VALUES (1, 'OLT'), (2, 'SWITCH'), (3, 'ROUTER');
INSERT INTO ADMI_MODELO_ELEMENTO VALUES (1, 1), (2, 2), (3, 3);
INSERT INTO INFO_ELEMENTO VALUES (100, 'PE-QUITO-1', 3, 'Activo'), (101, 'OLT-QUITO-1', 1, 'Activo'), (102, 'SW-GYE-1', 2, 'Activo'),
  (103, 'SW-QUITO-2', 2, 'Inactivo');
INSERT INTO INFO_RELACION_ELEMENTO VALUES (100, 101), (100, 102), (100, 103);
INSERT INTO INFO_SERVICIO_TECNICO VALUES (1, 101), (2, 102), (3, 103), (4, 103), (5, 101);
INSERT INTO INFO_SUBRED VALUES (1, 100);
INSERT INTO INFO_IP VALUES (1, 1);
INSERT INTO ADMI_PRODUCTO_CARACTERISTICA VALUES (1, 1);
INSERT INTO INFO_SERVICIO_PROD_CARACT VALUES (2, 1, 'BGP');
-- Support cases: 500 assigned (point 1), 501 closed (point 2)
INSERT INTO INFO_CASO VALUES (500, '2024-500', '10'), (501, '2024-501', '10');
INSERT INTO INFO_CASO_HISTORIAL VALUES (1, 500, 'Creado'), (2, 500, 'Asignado'), (3, 501, 'Asignado'), (4, 501, 'Cerrado');
INSERT INTO INFO_DETALLE_HIPOTESIS VALUES (1, 500, 1, 1), (2, 501, 1, 1);
INSERT INTO INFO_CASO_ASIGNACION VALUES (1, 1, 6), (2, 2, 6);
INSERT INTO INFO_DETALLE VALUES (1, 1), (2, 2);
INSERT INTO INFO_PARTE_AFECTADA VALUES (1, 'Cliente', 1, 'mperez', 'María Pérez'), (2, 'Cliente', 2, 'jlopez', 'Juan Lopez');
-- Documents (clase 4 = SMS, 1 = e-mail); 5 is the pending mass SMS
INSERT INTO INFO_DOCUMENTO VALUES (1, 'Aviso SMS', 'Estimado cliente, su servicio tendrá mantenimiento.', 4),
  (2, 'Aviso de mantenimiento', '<p>Estimado cliente, su servicio tendrá mantenimiento.</p>', 1),
  (3, 'Recordatorio de pago', 'Estimado %cliente% su saldo es %saldo% del servicio %servicio%', 4),
  (4, 'Recordatorio de pago', '<p>Estimado %cliente%, su saldo es %saldo% del servicio %servicio%</p>', 1),
  (5, 'Aviso de pago', 'Su pago fue registrado, gracias.', 4);
-- A pending single message (900) and a pending mass communication (901)
INSERT INTO INFO_COMUNICACION VALUES
  (900, 25, 1, TIMESTAMP '2024-01-15 09:00:00', 'Activo', 'envio_masivo', '127.0.0.1', 'Envio', TIMESTAMP '2024-01-15 09:00:00', '10'),
  (901, 1, 0, TIMESTAMP '2024-01-15 09:30:00', 'Activo', 'envio_masivo', '127.0.0.1', 'Enviado', TIMESTAMP '2024-01-15 09:30:00', '10');
INSERT INTO INFO_DOCUMENTO_COMUNICACION VALUES (900, 1, 900, 'Activo', 'envio_masivo', '127.0.0.1', TIMESTAMP '2024-01-15 09:00:00');
INSERT INTO INFO_DOCUMENTO_COMUN_MASIVA VALUES (901, 901, 5, '1-2', 'MASIVO', 'Activo', 'envio_masivo', TIMESTAMP '2024-01-15 09:30:00');
INSERT INTO INFO_DOCUMENTO_COMUN_HIST VALUES
  (900, 900, NULL, 'Enviado', 'Comunicacion se realiza correctamente', TIMESTAMP '2024-01-15 09:00:00', 'envio_masivo', 'Procesado', 'NO MASIVA', '10', NULL, NULL),
  (901, NULL, 901, 'Pendiente', 'Comunicacion Pendiente', TIMESTAMP '2024-01-15 09:30:00', 'envio_masivo', 'No Procesado', 'MASIVA', '10', 'N', NULL);
INSERT INTO INFO_MENSAJE VALUES ('OUT', 'WELLATEC', 'NO MASIVO', 'Pendiente', '10', 900);
